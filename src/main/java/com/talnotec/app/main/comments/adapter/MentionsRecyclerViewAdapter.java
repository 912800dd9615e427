/*
 * Lists users for a mention and reports a tapped user to an optional listener. addAll swaps the
 * whole shown list and redraws every row.
 */
package com.talnotec.app.main.comments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.main.mentions.ViewHolderMentionItemGeneric;

import java.util.List;

/**
 * The users offered for a mention while a comment is typed.
 */
public class MentionsRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderMentionItemGeneric> {

    /**
     * Kept as given and not copied, so addAll clears and refills the caller's list too.
     */
    private final List<User> users;
    private OnMentionUserItemClickListener onMentionUserItemClickListener;

    public interface OnMentionUserItemClickListener {
        void onUserSelected(User user);
    }

    public MentionsRecyclerViewAdapter(List<User> users) {
        this.users = users;
    }

    /**
     * The listener is read at tap time, so setting it after holders exist still takes effect; null
     * means taps do nothing.
     */
    public void setOnMentionUserItemClickListener(OnMentionUserItemClickListener onMentionUserItemClickListener) {
        this.onMentionUserItemClickListener = onMentionUserItemClickListener;
    }

    /**
     * Shows the users of the latest search in place of the previous ones.
     */
    public void addAll(List<User> foundUsers) {
        // Passing this same list would empty it before the copy, leaving no users.
        users.clear();
        users.addAll(foundUsers);
        // A full refresh, since the old and new lists aren't compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderMentionItemGeneric onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mention_cell, parent, false);
        return new ViewHolderMentionItemGeneric(view, (user, fromMentionsList) -> {
            if (onMentionUserItemClickListener != null) {
                // The holder reports a generic item, and this adapter only binds User objects, so
                // the cast holds.
                onMentionUserItemClickListener.onUserSelected((User) user);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMentionItemGeneric holder, int position) {
        holder.bind(users.get(position), false);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
