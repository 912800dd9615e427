/*
 * Shows gig agents as a list of names, and each tap hands that agent's url to
 * OnAgentClickListener; addAll appends more agents.
 */
package com.talnotec.app.main.gigs.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigAgentResponse;

import java.util.ArrayList;
import java.util.List;

public class GigAgentsRecyclerViewAdapter extends RecyclerView.Adapter<GigAgentsRecyclerViewAdapter.AgentViewHolder> {

    private final List<GigAgentResponse> agents;
    /**
     * Called without a null check, so a listener must be given.
     */
    private final OnAgentClickListener onAgentClickListener;

    public GigAgentsRecyclerViewAdapter(List<GigAgentResponse> agents, OnAgentClickListener onAgentClickListener) {
        // Copied, so later changes to the caller's list don't reach the adapter except through
        // addAll.
        this.agents = new ArrayList<>(agents);
        this.onAgentClickListener = onAgentClickListener;
    }

    public void addAll(List<GigAgentResponse> newAgents) {
        int start = agents.size();
        agents.addAll(newAgents);
        // The inserted range starts at the old size: 3 agents plus 2 new ones notify positions 3
        // and 4.
        notifyItemRangeInserted(start, newAgents.size());
    }

    @NonNull
    @Override
    public AgentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must itself be a TextView, or this cast throws.
        return new AgentViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gig_agent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AgentViewHolder holder, int position) {
        GigAgentResponse agent = agents.get(position);
        holder.agentName.setText(agent.getName());
        // The agent is captured on each bind, so a recycled row reports the agent it now shows.
        holder.agentName.setOnClickListener(v -> onAgentClickListener.onAgentClick(agent.getUrl()));
    }

    @Override
    public int getItemCount() {
        return agents.size();
    }

    static class AgentViewHolder extends RecyclerView.ViewHolder {
        final TextView agentName;

        AgentViewHolder(TextView agentName) {
            super(agentName);
            this.agentName = agentName;
        }
    }

    public interface OnAgentClickListener {
        void onAgentClick(String url);
    }
}
