/*
 * Walks the gigs screen against the stub server. Four gigs load, and the filter dialog's country
 * list narrows them to one. Tapping that gig opens its agents fragment, an agent's row opens the
 * agent's page in the browser, and the email button asks the server to email the gig to the
 * signed-in fan.
 */
package com.talnotec.app.main.gigs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.gigs.gigagents.GigAgentsFragment;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theGigsListAFilterNarrowsItAndAnAgentOpensItsTicketsPage() {
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        RecyclerView gigs = tickets.findViewById(R.id.gigs_recycler_view);
        Backend.waitFor(() -> gigs.getAdapter().getItemCount() == 4);

        tickets.findViewById(R.id.gigs_filter_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView countries = filter.findViewById(R.id.countries_list_view);
        // The country list must be filled before a row can be picked; it holds three rows.
        Backend.waitFor(() -> countries.getChildCount() == 3);
        assertEquals("Netherlands", countries.getItemAtPosition(1));
        // Row 1 holds the country to filter by, and apply then reloads the gigs with that filter.
        shadowOf(countries).performItemClick(1);
        filter.findViewById(R.id.apply_button_text_view).performClick();
        // Waiting on both the adapter count and the child count makes sure the single remaining
        // gig is laid out before its row is clicked.
        Backend.waitFor(() -> gigs.getAdapter().getItemCount() == 1 && gigs.getChildCount() == 1);

        gigs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.waitFor(() -> tickets.getSupportFragmentManager().findFragmentByTag(GigAgentsFragment.GIG_AGENTS_FRAGMENT_TAG) != null);
        RecyclerView agents = tickets.findViewById(R.id.recycler_view_gig_agent);
        Backend.waitFor(() -> agents.getChildCount() == 2);
        // the device's browser opens the agent's page in a custom tab
        Backend.installBrowser();
        agents.getChildAt(1).performClick();
        assertEquals("https://tickets.example/paradiso-eventim", shadowOf(tickets).getNextStartedActivity().getDataString());

        tickets.findViewById(R.id.email_info_button).performClick();
        // Waiting for the button to be enabled again marks the end of the request. After that, the
        // server lists gig "3" as emailed to the fan.
        Backend.waitFor(() -> tickets.findViewById(R.id.email_info_button).isEnabled());
        assertEquals(List.of("3"), backend.server.media.emailedGigs.get(fan.id));
    }
}
