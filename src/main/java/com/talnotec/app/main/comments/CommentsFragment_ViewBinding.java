/*
 * Binds CommentsFragment's view fields to views in its layout and clears them again through the
 * Unbinder contract. The constructor runs on the UI thread with the inflated root view, and unbind
 * reverses it once.
 */
package com.talnotec.app.main.comments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as cleared.
   */
  private CommentsFragment target;

  @UiThread
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    // Each lookup checks both the id and the type and throws if the view is missing or of another
    // class; the quoted field name goes into that error message.
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'commentsRecyclerView'", RecyclerView.class);
    target.mentionsRecycleView = Utils.findRequiredViewAsType(source, R.id.mentions_recycler_view, "field 'mentionsRecycleView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSendProgressBar = Utils.findRequiredViewAsType(source, R.id.send_progress, "field 'mSendProgressBar'", ProgressBar.class);
    target.newCommentInputTextView = Utils.findRequiredViewAsType(source, R.id.create_comment_edit_Text, "field 'newCommentInputTextView'", EditTextOutputControllerWidget.class);
    target.createCommentButton = Utils.findRequiredViewAsType(source, R.id.create_comment_button, "field 'createCommentButton'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comments_swipe_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.inputFieldCharsLeftText = Utils.findRequiredViewAsType(source, R.id.input_text_chars_left, "field 'inputFieldCharsLeftText'", TextView.class);
    target.mentionTextView = Utils.findRequiredViewAsType(source, R.id.mentions_text, "field 'mentionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind fails here rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the fragment.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after they are torn down.
    target.commentsRecyclerView = null;
    target.mentionsRecycleView = null;
    target.mProgressBar = null;
    target.mSendProgressBar = null;
    target.newCommentInputTextView = null;
    target.createCommentButton = null;
    target.swipeRefreshLayout = null;
    target.inputFieldCharsLeftText = null;
    target.mentionTextView = null;
  }
}
