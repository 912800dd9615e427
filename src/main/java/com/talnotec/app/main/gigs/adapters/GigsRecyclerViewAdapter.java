/*
 * Shows gig responses in a RecyclerView, with each row holding the date, the venue name and the
 * place. A tapped gig goes to the listener given at construction. setGigs replaces the whole list
 * and redraws every row. onBindViewHolder reads the gig at the bound position and attaches the
 * click handler for it.
 */
package com.talnotec.app.main.gigs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GigsRecyclerViewAdapter extends RecyclerView.Adapter<GigsRecyclerViewAdapter.GigViewHolder> {

    /**
     * Owned by the adapter. setGigs copies the caller's items into it, so later changes to the
     * caller's list show only after setGigs is called again.
     */
    private final List<GigItemResponse> gigs = new ArrayList<>();
    private final OnGigClickListener onGigClickListener;

    public GigsRecyclerViewAdapter(OnGigClickListener onGigClickListener) {
        this.onGigClickListener = onGigClickListener;
    }

    public void setGigs(List<GigItemResponse> newGigs) {
        gigs.clear();
        gigs.addAll(newGigs);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gig, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GigViewHolder holder, int position) {
        GigItemResponse gig = gigs.get(position);
        // A zero timestamp means no date, so the text is left empty. Any other value is taken as
        // seconds and multiplied by 1000 to get milliseconds; for example, 1500000000 becomes
        // 1500000000000.
        holder.date.setText(gig.getDateTs() == 0 ? "" : DateUtils.monthDay(gig.getDateTs() * 1000L));
        holder.venue.setText(gig.getGigVenue().getName());
        // Shows the locality followed by the country in brackets, for example "Lyon (France)".
        holder.place.setText(gig.getGigVenue().getLocality() + " (" + gig.getGigVenue().getCountry() + ")");
        // The lambda captures this position's gig, so a recycled holder gets a new listener on
        // each bind.
        holder.itemView.setOnClickListener(v -> onGigClickListener.onGigClick(gig));
    }

    @Override
    public int getItemCount() {
        return gigs.size();
    }

    static class GigViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView venue;
        final TextView place;

        GigViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.gig_date_text_view);
            venue = itemView.findViewById(R.id.gig_venue_text_view);
            place = itemView.findViewById(R.id.gig_place_text_view);
        }
    }

    public interface OnGigClickListener {
        void onGigClick(GigItemResponse gig);
    }
}
