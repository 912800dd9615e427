/*
 * ButterKnife binder for MakeAPostFragment. The constructor looks each view up in source, stores
 * it in the fragment's field, and attaches debouncing click listeners that call the fragment's
 * handlers, plus a text watcher on the post message field that reports each edit. The views that
 * carry listeners are also kept in this binder's own fields, because unbind needs them to detach
 * the listeners after it has nulled the fragment's fields. Each binding may be unbound only once.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;

public class MakeAPostFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which also makes it the guard against unbinding
   * twice.
   */
  private MakeAPostFragment target;

  private View postMessageView;
  /**
   * Kept so unbind can remove this exact watcher instance, since removal matches the instance that
   * was added.
   */
  private TextWatcher postMessageTextWatcher;
  private View inputMediaButtonView;
  private View doneButtonView;
  private View postToWallView;
  private View replaceMediaView;
  private View imageBackgroundView;
  private View deleteButtonView;
  private View cancelButtonView;

  public MakeAPostFragment_ViewBinding(final MakeAPostFragment target, View source) {
    this.target = target;

    View view;
    // A required view missing from source makes the lookup throw, and the quoted text names the
    // field and methods in the error. This view gets both a click listener and a text watcher.
    view = Utils.findRequiredView(source, R.id.post_message_edit_text, "field 'postMessage', method 'setEditTextOnClickListener', and method 'descriptionChanged'");
    target.postMessage = Utils.castView(view, R.id.post_message_edit_text, "field 'postMessage'", EditTextOutputControllerWidget.class);
    postMessageView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEditTextOnClickListener();
      }
    });
    // Only afterTextChanged forwards anything, passing the field's full Editable content to
    // descriptionChanged; the other two callbacks stay empty.
    postMessageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      
      @Override
      public void afterTextChanged(Editable p0) {
        target.descriptionChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(postMessageTextWatcher);
    // A view with no handler is looked up and cast to the field's type in one call, and the binder
    // keeps no second reference to it.
    target.inputFieldCharsLeftText = Utils.findRequiredViewAsType(source, R.id.input_text_chars_left, "field 'inputFieldCharsLeftText'", TextView.class);
    target.postImageView = Utils.findRequiredViewAsType(source, R.id.make_a_post_image, "field 'postImageView'", SimpleDraweeView.class);
    // A view with a handler takes two steps: a plain lookup whose result is kept for unbind, then
    // a cast into the fragment field.
    view = Utils.findRequiredView(source, R.id.make_a_post_media_info_text_view, "field 'inputMedia' and method 'setInputMediaButtonOnClickListener'");
    target.inputMedia = Utils.castView(view, R.id.make_a_post_media_info_text_view, "field 'inputMedia'", TextView.class);
    inputMediaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setInputMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_post_button, "field 'donePostButton' and method 'setDoneOnClickListener'");
    target.donePostButton = Utils.castView(view, R.id.done_post_button, "field 'donePostButton'", TextView.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDoneOnClickListener();
      }
    });
    target.youTubeThumbnailView = Utils.findRequiredViewAsType(source, R.id.youtube_drawee_view, "field 'youTubeThumbnailView'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.post_to_wall_text_view, "field 'postToWallText' and method 'setPostToWallOnClickListener'");
    target.postToWallText = Utils.castView(view, R.id.post_to_wall_text_view, "field 'postToWallText'", TextView.class);
    postToWallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPostToWallOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia' and method 'setReplaceMediaButtonOnClickListener'");
    target.replaceMedia = Utils.castView(view, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia'", TextView.class);
    replaceMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setReplaceMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.make_a_post_image_background, "field 'postImageBackground' and method 'setImageBackgroundOnClickListener'");
    target.postImageBackground = Utils.castView(view, R.id.make_a_post_image_background, "field 'postImageBackground'", ImageView.class);
    imageBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setImageBackgroundOnClickListener();
      }
    });
    // The progress bar and the YouTube URL widgets below get no listener here, so unbind only
    // nulls their fields.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.newVideoUrl = Utils.findRequiredViewAsType(source, R.id.new_youtube_url, "field 'newVideoUrl'", EditText.class);
    target.doneNewYoutubeUrl = Utils.findRequiredViewAsType(source, R.id.done_new_youtube_url, "field 'doneNewYoutubeUrl'", Button.class);
    target.replaceYoutubeUrl = Utils.findRequiredViewAsType(source, R.id.replace_video_in_post, "field 'replaceYoutubeUrl'", RelativeLayout.class);
    target.youtubePlayerLayout = Utils.findRequiredViewAsType(source, R.id.youtube_video_player_layout, "field 'youtubePlayerLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.delete_button_text_view, "field 'deletePostButton' and method 'setDeleteOnClickListener'");
    target.deletePostButton = Utils.castView(view, R.id.delete_button_text_view, "field 'deletePostButton'", TextView.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDeleteOnClickListener();
      }
    });
    // The cancel button has a click handler but no fragment field, so only the binder holds it and
    // unbind clears nothing on the fragment for it.
    view = Utils.findRequiredView(source, R.id.cancel_button_text_view, "method 'setCancelOnClickListener'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCancelOnClickListener();
      }
    });
  }

  @Override
  public void unbind() {
    MakeAPostFragment target = this.target;
    // Throws on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first; the binder's own view references below still allow the
    // listeners to be detached afterwards.
    target.postMessage = null;
    target.inputFieldCharsLeftText = null;
    target.postImageView = null;
    target.donePostButton = null;
    target.youTubeThumbnailView = null;
    target.inputMedia = null;
    target.postToWallText = null;
    target.replaceMedia = null;
    target.postImageBackground = null;
    target.progressBar = null;
    target.newVideoUrl = null;
    target.doneNewYoutubeUrl = null;
    target.replaceYoutubeUrl = null;
    target.youtubePlayerLayout = null;
    target.deletePostButton = null;

    // Both listeners on the post message view are removed before the reference is dropped, so no
    // view keeps the anonymous listeners that capture the fragment.
    postMessageView.setOnClickListener(null);
    ((TextView) postMessageView).removeTextChangedListener(postMessageTextWatcher);
    postMessageTextWatcher = null;
    postMessageView = null;
    inputMediaButtonView.setOnClickListener(null);
    inputMediaButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    postToWallView.setOnClickListener(null);
    postToWallView = null;
    replaceMediaView.setOnClickListener(null);
    replaceMediaView = null;
    imageBackgroundView.setOnClickListener(null);
    imageBackgroundView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
