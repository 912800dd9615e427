/*
 * Holds typed references to the comment input bar laid out in live_comment_input_bar, whose root
 * is a FrameLayout: a send button, a custom text entry widget, a gift button, a characters-left
 * text, a CardView and a send progress bar. inflate creates the layout, optionally adds it to a
 * parent, and always finishes in bind. bind looks up all six child views with findViewById in a
 * fixed order. It returns a binding only when all are found, and otherwise throws a
 * NullPointerException naming the first missing id. The live feed screen's binding obtains one of
 * these through bind for its included input bar.
 */
package com.talnotec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;

import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class LiveCommentInputBarBinding implements ViewBinding {
  /**
   * Private, with access through getRoot, which returns the FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView createCommentButton;

  @NonNull
  public final EditTextOutputControllerWidget createCommentEditText;

  @NonNull
  public final ImageView giftButton;

  @NonNull
  public final TextView inputTextCharsLeft;

  @NonNull
  public final CardView liveCommentsCardview;

  @NonNull
  public final ProgressBar sendProgress;

  /**
   * Private, so bind is the only producer and each argument has been null-checked before it
   * arrives.
   */
  private LiveCommentInputBarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView createCommentButton,
      @NonNull EditTextOutputControllerWidget createCommentEditText, @NonNull ImageView giftButton,
      @NonNull TextView inputTextCharsLeft, @NonNull CardView liveCommentsCardview,
      @NonNull ProgressBar sendProgress) {
    this.rootView = rootView;
    this.createCommentButton = createCommentButton;
    this.createCommentEditText = createCommentEditText;
    this.giftButton = giftButton;
    this.inputTextCharsLeft = inputTextCharsLeft;
    this.liveCommentsCardview = liveCommentsCardview;
    this.sendProgress = sendProgress;
  }

  /**
   * Returns the root that was passed to bind, without a copy or lookup.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveCommentInputBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: with a null parent and no attach, the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveCommentInputBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root and the cast in
    // bind holds. The parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.live_comment_input_bar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's FrameLayout root, or the cast in the final constructor call
   * throws ClassCastException.
   */
  @NonNull
  public static LiveCommentInputBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A lookup that fails breaks out of this block with id set to the id that failed, which the
    // error path then reports.
    missingId: {
      id = R.id.createCommentButton;
      // View.findViewById also checks rootView itself, not only its descendants.
      ImageView createCommentButton = rootView.findViewById(id);
      if (createCommentButton == null) {
        break missingId;
      }

      id = R.id.createCommentEditText;
      // The declared type must match the custom widget class used in the layout, or this
      // assignment throws ClassCastException.
      EditTextOutputControllerWidget createCommentEditText = rootView.findViewById(id);
      if (createCommentEditText == null) {
        break missingId;
      }

      // The checks run in alphabetical field order, so with several views missing, the one
      // earliest in that order is reported.
      id = R.id.giftButton;
      ImageView giftButton = rootView.findViewById(id);
      if (giftButton == null) {
        break missingId;
      }

      id = R.id.inputTextCharsLeft;
      TextView inputTextCharsLeft = rootView.findViewById(id);
      if (inputTextCharsLeft == null) {
        break missingId;
      }

      id = R.id.liveCommentsCardview;
      CardView liveCommentsCardview = rootView.findViewById(id);
      if (liveCommentsCardview == null) {
        break missingId;
      }

      // Last of the six lookups. Past this point, every local is non-null.
      id = R.id.sendProgress;
      ProgressBar sendProgress = rootView.findViewById(id);
      if (sendProgress == null) {
        break missingId;
      }

      return new LiveCommentInputBarBinding((FrameLayout) rootView, createCommentButton,
          createCommentEditText, giftButton, inputTextCharsLeft, liveCommentsCardview,
          sendProgress);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing giftButton
    // yields a message ending in id/giftButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
