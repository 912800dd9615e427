/*
 * Shows a full-screen list of gig filter names in a dialog, lets the user mark exactly one entry,
 * and hands that entry to the owner's callback when apply is tapped. showDialog builds a fresh
 * inner Dialog each time, binds this object's fields to that dialog's views, wires the item click
 * handler and fills the list from allGigsFilterList. The click handler and the apply handler share
 * chosenFilter and oneFilterFlag: picking sets both, picking the same entry again clears both, and
 * apply clears both after reporting. Closing only cancels the inner dialog and leaves that
 * selection state in place.
 */
package com.talnotec.app.main.gigs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.main.gigs.adapters.GigFilterListViewAdapter;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class GigFilterAlertDialog extends Dialog {

    @BindView(R.id.countries_list_view)
    ListView countryListView;
    @BindView(R.id.apply_button_text_view)
    TextView applyButtonTextView;
    @BindView(R.id.gig_filter_close_button)
    ImageView closeButton;
    private boolean oneFilterFlag = false; // only 1 filter can be applied
    /**
     * Name of the picked entry taken from allGigsFilterList; null means nothing is picked, and
     * then apply shows a toast instead of reporting.
     */
    private String chosenFilter = null;
    private Context context;
    /**
     * The dialog that is actually shown and whose views are bound; it stays null until showDialog
     * runs, so the close and apply handlers rely on that call coming first.
     */
    private Dialog dialog;
    private AccessFilterMethodsFromFragment accessFilterMethodsFromFragment;
    /**
     * The same list backs the adapter and the click lookup, so a clicked position maps straight to
     * its filter name.
     */
    private List<String> allGigsFilterList;

    public GigFilterAlertDialog(Context context, AccessFilterMethodsFromFragment accessFilterMethodsFromFragment, List<String> allGigsFilterList) {
        super(context);
        this.context = context;
        this.accessFilterMethodsFromFragment = accessFilterMethodsFromFragment;
        this.allGigsFilterList = allGigsFilterList;
    }

    private void setUpDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_gigs_filter);
        // Binding must follow setContentView, since the required views only exist once the layout
        // is set, and must come before the listener and adapter setup below, which both use
        // countryListView.
        ButterKnife.bind(this, dialog);

        /* sets list view item on click listener */
        setFilterListViewOnItemClickListener();

        /* default styles */
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With the dim flag cleared and a transparent background, the layout's own background is
        // all that shows behind the list.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GigFilterListViewAdapter adapter = new GigFilterListViewAdapter(context, allGigsFilterList);
        countryListView.setAdapter(adapter);
    }

    public void showDialog() {
        setUpDialog();
        dialog.show();
    }

    @OnClick(R.id.gig_filter_close_button)
    public void setCloseButtonOnClickListener() {
        dialog.cancel();
    }

    private void setFilterListViewOnItemClickListener() {
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView filterCountryTextView = view.findViewById(R.id.filter_country_text_view);
                String filterName = allGigsFilterList.get(position);
                // if no filter is chosen yet
                if (!oneFilterFlag) {
                    // only an unselected (white) item can be chosen
                    if (filterCountryTextView.getTextColors() == ColorStateList.valueOf(Color.WHITE)) {
                        filterCountryTextView.setTextColor(Utils.themeAttributeToColor(R.attr.colorAccent, context));
                        chosenFilter = filterName;
                        oneFilterFlag = true;
                    }

                } else {
                    // one filter is applied, now check if the same text view selected, or another
                    if (filterCountryTextView.getTextColors() == ColorStateList.valueOf(Utils.themeAttributeToColor(R.attr.colorAccent, context))) {
                        // cancel the filter from selected filter
                        filterCountryTextView.setTextColor(Color.WHITE);
                        // Clearing both fields lets a different entry be picked next.
                        oneFilterFlag = false;
                        chosenFilter = null;
                    } else {
                        // another filter is already chosen
                        Toast.makeText(context, "Already selected a filter!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @OnClick(R.id.apply_button_text_view)
    public void setApplyButtonTextViewOnClickListener() {
        if (chosenFilter != null) {
            oneFilterFlag = false;
            // Both the flag and the field are reset here, so a later showDialog on this object
            // starts with nothing picked.
            accessFilterMethodsFromFragment.sendFilter(chosenFilter);
            chosenFilter = null;
            dialog.cancel();

        } else {
            Toast.makeText(context, "Please select a filter", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback the owner passes in; sendFilter receives the chosen filter name, never null, once
     * per successful apply.
     */
    public interface AccessFilterMethodsFromFragment {
        void sendFilter(String chosenCountry);
    }
}
