/*
 * Connects the agents fragment's fields to views under its inflated layout and routes taps on the
 * email and venue buttons to the fragment's handlers; unbind later clears all of it.
 */
package com.talnotec.app.main.gigs.gigagents;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigAgentsFragment_ViewBinding implements Unbinder {
  private GigAgentsFragment target;

  private View view7f0a0106;

  private View view7f0a0393;

  /**
   * Takes the root view to search, and each field below is looked up under it by id.
   */
  @UiThread
  public GigAgentsFragment_ViewBinding(final GigAgentsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is of another
    // type, naming the field in the message, so renaming a view id breaks binding instead of
    // leaving a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_gig_agent, "field 'recyclerView'", RecyclerView.class);
    target.ticketDayTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_text_view, "field 'ticketDayTextView'", TextView.class);
    target.ticketDayNumberTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_number_text_view, "field 'ticketDayNumberTextView'", TextView.class);
    target.ticketMonthYearTextView = Utils.findRequiredViewAsType(source, R.id.tickets_month_year_text_view, "field 'ticketMonthYearTextView'", TextView.class);
    target.ticketHourTextView = Utils.findRequiredViewAsType(source, R.id.tickets_hour_text_view, "field 'ticketHourTextView'", TextView.class);
    target.ticketCityTextView = Utils.findRequiredViewAsType(source, R.id.tickets_city_text_view, "field 'ticketCityTextView'", TextView.class);
    target.ticketCountryTextView = Utils.findRequiredViewAsType(source, R.id.tickets_country_text_view, "field 'ticketCountryTextView'", TextView.class);
    target.ticketVenueTextView = Utils.findRequiredViewAsType(source, R.id.tickets_location_text_view, "field 'ticketVenueTextView'", TextView.class);
    target.ticketTypeOfConcertTextView = Utils.findRequiredViewAsType(source, R.id.tickets_type_of_concert_text_view, "field 'ticketTypeOfConcertTextView'", TextView.class);
    target.ticketStateBackground = Utils.findRequiredViewAsType(source, R.id.tickets_state_background_layout, "field 'ticketStateBackground'", LinearLayout.class);
    target.ticketStateTitle = Utils.findRequiredViewAsType(source, R.id.tickets_state_title, "field 'ticketStateTitle'", TextView.class);
    // Button views are fetched as plain views first, so the same reference can carry both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.email_info_button, "field 'emailMeThisInfoButton' and method 'setEmailMeThisInfoButtonOnClickListener'");
    target.emailMeThisInfoButton = Utils.castView(view, R.id.email_info_button, "field 'emailMeThisInfoButton'", Button.class);
    // Kept so unbind can remove the listener.
    view7f0a0106 = view;
    // Rapid repeated taps are debounced before they reach the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setEmailMeThisInfoButtonOnClickListener();
      }
    });
    // The venue button follows the same pattern and keeps its view in view7f0a0393.
    view = Utils.findRequiredView(source, R.id.view_venue_button, "field 'viewVenueButton' and method 'setViewVenueButtonOnClickListener'");
    target.viewVenueButton = Utils.castView(view, R.id.view_venue_button, "field 'viewVenueButton'", Button.class);
    view7f0a0393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewVenueButtonOnClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GigAgentsFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer refers to these views after unbinding, so
    // any code touching them afterwards gets null.
    target.recyclerView = null;
    target.ticketDayTextView = null;
    target.ticketDayNumberTextView = null;
    target.ticketMonthYearTextView = null;
    target.ticketHourTextView = null;
    target.ticketCityTextView = null;
    target.ticketCountryTextView = null;
    target.ticketVenueTextView = null;
    target.ticketTypeOfConcertTextView = null;
    target.ticketStateBackground = null;
    target.ticketStateTitle = null;
    target.emailMeThisInfoButton = null;
    target.viewVenueButton = null;

    // Detaching the listeners stops both buttons from calling back into the fragment.
    view7f0a0106.setOnClickListener(null);
    view7f0a0106 = null;
    view7f0a0393.setOnClickListener(null);
    view7f0a0393 = null;
  }
}
