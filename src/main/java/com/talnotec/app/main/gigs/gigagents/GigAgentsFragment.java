/*
 * Shows one gig's details and its ticket-agent links, taking the gig from the serializable
 * "ticket" argument. onCreate creates the presenter and reads the gig; onCreateView binds the
 * views, builds the agent list adapter and then fills every view through setGigItem, setGigData
 * and setUpTicketStateContainer. Tapping an agent opens its URL in a custom tab, and the venue
 * button asks another app to show the place on a map. The email button asks the presenter to mail
 * the gig's details and stays disabled until the presenter reports success or error through the
 * view callbacks.
 */
package com.talnotec.app.main.gigs.gigagents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigAgentResponse;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.data.models.response.gigs.GigVenue;
import com.talnotec.app.main.gigs.adapters.GigAgentsRecyclerViewAdapter;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GigAgentsFragment extends Fragment implements GigAgentsView {

    public static final String GIG_AGENTS_FRAGMENT_TAG = "gigsAgents";

    /**
     * Created in onCreate with this fragment as its view; it handles the email request and is
     * unsubscribed on every pause.
     */
    private GigAgentsPresenter mGigAgentsPresenter;
    private GigItemResponse mGigItemResponse;
    @BindView(R.id.recycler_view_gig_agent)
    RecyclerView recyclerView;
    // date views
    @BindView(R.id.tickets_day_text_view)
    TextView ticketDayTextView;
    @BindView(R.id.tickets_day_number_text_view)
    TextView ticketDayNumberTextView;
    @BindView(R.id.tickets_month_year_text_view)
    TextView ticketMonthYearTextView;
    // info views
    @BindView(R.id.tickets_hour_text_view)
    TextView ticketHourTextView;
    @BindView(R.id.tickets_city_text_view)
    TextView ticketCityTextView;
    @BindView(R.id.tickets_country_text_view)
    TextView ticketCountryTextView;
    @BindView(R.id.tickets_location_text_view)
    TextView ticketVenueTextView;
    @BindView(R.id.tickets_type_of_concert_text_view)
    TextView ticketTypeOfConcertTextView;
    @BindView(R.id.tickets_state_background_layout)
    LinearLayout ticketStateBackground;
    @BindView(R.id.tickets_state_title)
    TextView ticketStateTitle;
    @BindView(R.id.email_info_button)
    Button emailMeThisInfoButton;
    @BindView(R.id.view_venue_button)
    Button viewVenueButton;

    private GigAgentsRecyclerViewAdapter gigAgentsRecyclerViewAdapter;
    /**
     * Starts as the empty list the adapter is constructed with; setGigItem then reassigns it to
     * the gig's on-sale links, which are added to the adapter.
     */
    private List<GigAgentResponse> onSaleUrls;
    /**
     * Only read when choosing the ticket state banner.
     */
    private List<GigAgentResponse> presaleUrls;
    /**
     * city and gigVenue are filled by setGigItem and read again when the venue button builds its
     * map query.
     */
    private String city;
    private GigVenue gigVenue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGigAgentsPresenter = new GigAgentsPresenterImpl(this);
        // getArguments must be set. A missing "ticket" entry leaves the gig null, so setGigItem
        // fails on it later, while a value of another type fails the cast here.
        mGigItemResponse = (GigItemResponse) getArguments().getSerializable("ticket");
        onSaleUrls = new ArrayList<>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gig_agents, container, false);
        ButterKnife.bind(this, view);

        // sets recycler view layout
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        gigAgentsRecyclerViewAdapter = new GigAgentsRecyclerViewAdapter(onSaleUrls, (url) -> {
            // opens the agent url in a custom tab
            ChromeCustomTabHelperKt.presentChrome(this, "", url);
        });
        recyclerView.setAdapter(gigAgentsRecyclerViewAdapter);

        // Must run after the adapter exists, because setGigData adds the on-sale links to it.
        setGigItem(mGigItemResponse);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mGigAgentsPresenter.unSubscribe();
    }

    @OnClick(R.id.email_info_button)
    public void setEmailMeThisInfoButtonOnClickListener() {
        // sends email for specific gig
        mGigAgentsPresenter.sendEmail(mGigItemResponse.getId());
        // Disabled to block repeat sends; onEmailSentSuccess and onEmailSentError turn it back on.
        emailMeThisInfoButton.setEnabled(false);
    }

    /**
     * Builds a geo URI with 0,0 coordinates and a search query of the city and the venue search
     * text joined by a plus. For example, city Lyon and search Halle give geo:0,0?q=Lyon+Halle. If
     * no installed app can handle it, nothing happens.
     */
    @OnClick(R.id.view_venue_button)
    public void setViewVenueButtonOnClickListener() {
        // creates a map uri
        Uri locationUri = Uri.parse("geo:0,0?q=" + this.city + "+" + this.gigVenue.getSearch());
        // Creates an Intent with action as ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Sets the data as the location Uri
        intent.setData(locationUri);
        // Check if intent can be resolved to any activity
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Copies the gig's lists, venue and city into fields for later use and passes the rest
     * straight to setGigData; the venue must be non-null here because its locality is read
     * immediately.
     */
    private void setGigItem(GigItemResponse gigItem) {
        this.onSaleUrls = gigItem.getOnsaleUrls();
        this.presaleUrls = gigItem.getPresaleUrls();
        this.gigVenue = gigItem.getGigVenue();
        this.city = this.gigVenue.getLocality();
        String country = this.gigVenue.getCountry();
        String eventType = gigItem.getName();
        long date = gigItem.getDateTs();
        boolean soldOut = gigItem.getSoldOut();
        boolean canceled = gigItem.getCancelled();
        setGigData(gigVenue, city, country, date, eventType, soldOut, canceled, onSaleUrls);
    }

    private void setGigData(GigVenue gigVenue, String city, String country, long date, String ticketType, boolean isSoldOut, boolean isCanceled, List<GigAgentResponse> urlsList) {
        // A date of 0 means none is known, and the three date views keep their layout text.
        if (date != 0) {
            // The stored date is scaled by 1000 before formatting, so 90 becomes 90000.
            long timestamp = date * 1000;

            this.ticketDayTextView.setText(DateUtils.dayOfWeek(timestamp));
            this.ticketDayNumberTextView.setText(DateUtils.dayOfMonth(timestamp));
            this.ticketMonthYearTextView.setText(DateUtils.monthYear(timestamp));
        }
        /* city, country, venue, ticket type*/
        if (city != null) this.ticketCityTextView.setText(city);
        // The country is shown in parentheses, so Spain becomes (Spain); a null value leaves its
        // view as it was.
        if (country != null) this.ticketCountryTextView.setText("(" + country + ")");
        if (gigVenue != null) this.ticketVenueTextView.setText(gigVenue.getName());
        if (ticketType != null) this.ticketTypeOfConcertTextView.setText(ticketType);
        /* ticket state */
        setUpTicketStateContainer(isSoldOut, isCanceled);

        gigAgentsRecyclerViewAdapter.addAll(urlsList);
    }

    /**
     * Picks the banner text and color by the first matching case in this order: sold out (red),
     * canceled (gray), presale links (orange), a presale date (orange), on-sale links (green), an
     * on-sale date (green), and otherwise empty text on white. For example, a gig that is both
     * sold out and canceled shows only the sold-out text.
     */
    private void setUpTicketStateContainer(boolean isSoldOut, boolean isCanceled) {
        int color = R.color.greenColor;
        if (isSoldOut) {
            // check if ticket sold out
            this.ticketStateTitle.setText(R.string.sold_out);
            color = R.color.redColor;
        } else if (isCanceled) {
            // check if ticket is canceled
            this.ticketStateTitle.setText(R.string.ticket_canceled);
            color = R.color.grayColor;
        } else if (!CollectionUtils.isEmpty(presaleUrls)) {
            // check if there are presale urls
            this.ticketStateTitle.setText(R.string.ticket_presale);
            color = R.color.orangeColor;
        } else if (mGigItemResponse.hasPresaleDate()) {
            // shows the presale date
            this.ticketStateTitle.setText(DateUtils.monthDay(mGigItemResponse.getPresaleDate() * 1000L).toUpperCase());
            color = R.color.orangeColor;
        } else if (!CollectionUtils.isEmpty(onSaleUrls)) {
            // check if there are on sale urls
            this.ticketStateTitle.setText(R.string.ticket_onsale);
        } else if (mGigItemResponse.hasOnSaleDate()) {
            // shows the on sale date
            this.ticketStateTitle.setText(DateUtils.monthDay(mGigItemResponse.getOnsaleDate() * 1000L).toUpperCase());
        } else {
            this.ticketStateTitle.setText("");
            color = R.color.white;
        }
        // The color resource is resolved through the application instance rather than the
        // fragment's context.
        this.ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), color));
    }

    @Override
    public void onEmailSentSuccess() {
        Toast.makeText(getActivity(), "Email sent!", Toast.LENGTH_SHORT).show();
        emailMeThisInfoButton.setEnabled(true);
    }

    @Override
    public void onEmailSentError() {
        emailMeThisInfoButton.setEnabled(true);
    }
}
