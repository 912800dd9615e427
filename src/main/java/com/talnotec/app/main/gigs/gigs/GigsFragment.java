/*
 * Shows the gigs list, lets the user narrow it to one venue country, and opens a gig's agents
 * screen when a gig is tapped. The presenter made in onCreate loads gigs on first view, on swipe
 * refresh and when the network returns, and answers through onGigsReceived or onError. Each load
 * is kept in allGigs, which supplies both the filter dialog's countries and the gigs that
 * sendFilter picks from. An asset id handed in through handleAssetId is held until the next
 * onGigsReceived, which opens each gig with that id and then drops it.
 */
package com.talnotec.app.main.gigs.gigs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.gigs.GigFilterAlertDialog;
import com.talnotec.app.main.gigs.adapters.GigsRecyclerViewAdapter;
import com.talnotec.app.main.gigs.gigagents.GigAgentsFragment;

import java.util.ArrayList;
import java.util.List;

public class GigsFragment extends BaseFragment implements GigsView, GigFilterAlertDialog.AccessFilterMethodsFromFragment,
        GigsRecyclerViewAdapter.OnGigClickListener {

    private GigsPresenter gigsPresenter;
    private GigsRecyclerViewAdapter gigsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noGigsMessage;
    private final List<GigItemResponse> allGigs = new ArrayList<>();
    private String assetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView uses it, and onDestroy unsubscribes
        // it.
        gigsPresenter = new GigsPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gigs, container, false);
        noGigsMessage = view.findViewById(R.id.no_gigs_message);
        gigsAdapter = new GigsRecyclerViewAdapter(this);
        RecyclerView gigsRecyclerView = view.findViewById(R.id.gigs_recycler_view);
        gigsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gigsRecyclerView.setAdapter(gigsAdapter);
        view.findViewById(R.id.gigs_filter_button).setOnClickListener(v ->
                new GigFilterAlertDialog(getActivity(), this, getCountries()).showDialog());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(gigsPresenter::getGigs);
        // The spinner is shown before the first request, and both onGigsReceived and onError turn
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        gigsPresenter.getGigs();
        return view;
    }

    @Override
    public void onDestroy() {
        gigsPresenter.unSubscribe();
        super.onDestroy();
    }

    /**
     * Returns the distinct non-null venue countries in order of first appearance; for example,
     * gigs in A, B, A and null give [A, B]. Before the first load allGigs is empty, so a dialog
     * opened then gets no countries.
     */
    private List<String> getCountries() {
        List<String> countries = new ArrayList<>();
        for (GigItemResponse gig : allGigs) {
            String country = gig.getGigVenue().getCountry();
            if (country != null && !countries.contains(country)) {
                countries.add(country);
            }
        }
        return countries;
    }

    private void showGigs(List<GigItemResponse> gigs) {
        gigsAdapter.setGigs(gigs);
        // The empty message shows only when the list being shown has no gigs, whether it is full
        // or filtered.
        noGigsMessage.setVisibility(gigs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGigsReceived(List<GigItemResponse> gigs) {
        swipeRefreshLayout.setRefreshing(false);
        // The final list is cleared and refilled instead of being appended to, so repeated
        // refreshes do not duplicate gigs.
        allGigs.clear();
        allGigs.addAll(gigs);
        showGigs(allGigs);
        if (assetId != null) {
            for (GigItemResponse gig : allGigs) {
                if (assetId.equals(gig.getId())) {
                    onGigClick(gig);
                }
            }
            // The id is cleared after one pass, whether or not a gig matched, so later refreshes
            // do not reopen the gig.
            assetId = null;
        }
    }

    @Override
    public void handleAssetId(String assetId) {
        super.handleAssetId(assetId);
        this.assetId = assetId;
    }

    @Override
    public void onError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        ErrorDialog.newInstance(getActivity()).displayError(error);
    }

    @Override
    public void sendFilter(String chosenCountry) {
        // Filters from allGigs rather than from the shown list, so picking one country after
        // another always works on the full load. Gigs whose country is null never match.
        List<GigItemResponse> gigs = new ArrayList<>();
        for (GigItemResponse gig : allGigs) {
            if (chosenCountry.equals(gig.getGigVenue().getCountry())) {
                gigs.add(gig);
            }
        }
        showGigs(gigs);
    }

    @Override
    public void onGigClick(GigItemResponse gig) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ticket", gig);
        GigAgentsFragment gigAgentsFragment = new GigAgentsFragment();
        gigAgentsFragment.setArguments(arguments);
        // Replaces whatever fills the container that holds this fragment's own view, found through
        // the parent view's id. It adds the change to the back stack, so back returns to the gigs
        // list.
        getParentFragmentManager().beginTransaction()
                .replace(((View) requireView().getParent()).getId(), gigAgentsFragment, GigAgentsFragment.GIG_AGENTS_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onNetworkAlive() {
        // Reloads without turning on the refresh spinner.
        gigsPresenter.getGigs();
    }
}
