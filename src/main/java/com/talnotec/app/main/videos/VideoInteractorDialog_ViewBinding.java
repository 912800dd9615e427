/*
 * Wires the views of whichever layout is bound to a VideoInteractorDialog. The constructor looks
 * up each known ID in the source view, stores the title field and Done button on the target, and
 * routes clicks and text changes to the target's handler methods. Any ID missing from the current
 * layout is skipped. Views that received a listener are kept in fields so that unbind can detach
 * those listeners and clear the target's view references.
 */
package com.talnotec.app.main.videos;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class VideoInteractorDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks this binding as cleared.
   */
  private VideoInteractorDialog target;

  /**
   * Each remembered view is non-null only when it was found in the source, and unbind uses that to
   * decide which listeners to remove.
   */
  private View videoTitleView;
  private TextWatcher videoTitleTextWatcher;
  private View doneButtonView;
  private View makePremiumCancelView;
  private View makeFreeCancelView;
  private View makePremiumConfirmView;
  private View makeFreeConfirmView;
  private View cancelButtonView;

  public VideoInteractorDialog_ViewBinding(final VideoInteractorDialog target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.video_title_text);
    target.videoTitle = Utils.castView(view, R.id.video_title_text, "field 'videoTitle'", EditText.class);
    // The watcher is attached only when the title field exists. Only the after-change callback is
    // forwarded, and it drives the Done button's enabled state.
    if (view != null) {
      videoTitleView = view;
      videoTitleTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.afterTextChanged(p0);
        }
      };
      ((TextView) view).addTextChangedListener(videoTitleTextWatcher);
    }
    view = source.findViewById(R.id.done_button);
    // Stored even when the layout lacks this ID, in which case findViewById has returned null.
    target.doneButton = view;
    if (view != null) {
      doneButtonView = view;
      // Clicks go through ButterKnife's debouncing listener, which drops clicks that follow one
      // another too quickly.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.setDoneOnClickListener();
        }
      });
    }
    // Both cancel IDs, from the premium and free layouts, map to the same handler, and the two
    // confirm IDs below likewise share one.
    view = source.findViewById(R.id.make_premium_cancel);
    if (view != null) {
      makePremiumCancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.make_free_cancel);
    if (view != null) {
      makeFreeCancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.make_premium_confirm);
    if (view != null) {
      makePremiumConfirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.setConfirmOnClickListener();
        }
      });
    }
    view = source.findViewById(R.id.make_free_confirm);
    if (view != null) {
      makeFreeConfirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.setConfirmOnClickListener();
        }
      });
    }
    // The title layout's cancel button has its own handler, separate from the two rate-dialog
    // cancels.
    view = source.findViewById(R.id.cancel_button);
    if (view != null) {
      cancelButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.setCancelButtonClickListener();
        }
      });
    }
  }

  @Override
  public void unbind() {
    VideoInteractorDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to the dialog's views.
    target.videoTitle = null;
    target.doneButton = null;

    // Removes the same watcher instance that was added, then drops both references. Each click
    // view below is cleared the same way.
    if (videoTitleView != null) {
      ((TextView) videoTitleView).removeTextChangedListener(videoTitleTextWatcher);
      videoTitleTextWatcher = null;
      videoTitleView = null;
    }
    if (doneButtonView != null) {
      doneButtonView.setOnClickListener(null);
      doneButtonView = null;
    }
    if (makePremiumCancelView != null) {
      makePremiumCancelView.setOnClickListener(null);
      makePremiumCancelView = null;
    }
    if (makeFreeCancelView != null) {
      makeFreeCancelView.setOnClickListener(null);
      makeFreeCancelView = null;
    }
    if (makePremiumConfirmView != null) {
      makePremiumConfirmView.setOnClickListener(null);
      makePremiumConfirmView = null;
    }
    if (makeFreeConfirmView != null) {
      makeFreeConfirmView.setOnClickListener(null);
      makeFreeConfirmView = null;
    }
    if (cancelButtonView != null) {
      cancelButtonView.setOnClickListener(null);
      cancelButtonView = null;
    }
  }
}
