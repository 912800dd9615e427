/*
 * Binds the views of a UserDetailsFragment from its inflated layout and routes three of them to
 * the fragment's click methods. The constructor looks each view up by id, checks its type and
 * stores it in the fragment's field. For the register button, the add-photo image and the avatar
 * image, it also installs a debouncing click listener. unbind reverses all of this once: it nulls
 * the fields and removes the listeners.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class UserDetailsFragment_ViewBinding implements Unbinder {
  private UserDetailsFragment target;

  /**
   * Kept only so unbind can remove the listener from the same view; the two fields below serve the
   * same purpose.
   */
  private View registerBtnView;

  private View addNewPhotoButtonView;

  private View avatarProfilePictureView;

  @UiThread
  public UserDetailsFragment_ViewBinding(final UserDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.emailCodeEditText = Utils.findRequiredViewAsType(source, R.id.confirmation_code_view_from_sign_up, "field 'emailCodeEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edit_text, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edit_text, "field 'lastNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    target.reTypePasswordEditText = Utils.findRequiredViewAsType(source, R.id.retype_password_edit_text, "field 'reTypePasswordEditText'", EditText.class);
    // Looked up once as a plain View, which serves both the typed field and the click listener;
    // the cast below checks the type.
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'registerButtonAction'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap calls registerButtonAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_picture_button_image_view, "field 'addNewPhotoButton' and method 'onPlusImageClick'");
    target.addNewPhotoButton = Utils.castView(view, R.id.add_picture_button_image_view, "field 'addNewPhotoButton'", ImageView.class);
    addNewPhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_image_place_holder_image_view, "field 'avatarProfilePicture' and method 'onProfileImageClick'");
    target.avatarProfilePicture = Utils.castView(view, R.id.profile_image_place_holder_image_view, "field 'avatarProfilePicture'", ImageView.class);
    avatarProfilePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    // The two error views get fields only and no listener, so unbind just nulls them.
    target.errorTextView = Utils.findRequiredViewAsType(source, com.talnotec.aliciamadison.R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, com.talnotec.aliciamadison.R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailsFragment target = this.target;
    // target is nulled first, so a second unbind fails here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailCodeEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.passwordEditText = null;
    target.reTypePasswordEditText = null;
    target.registerBtn = null;
    target.addNewPhotoButton = null;
    target.avatarProfilePicture = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Removing the listeners drops the fragment reference that each anonymous listener captured.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    addNewPhotoButtonView.setOnClickListener(null);
    addNewPhotoButtonView = null;
    avatarProfilePictureView.setOnClickListener(null);
    avatarProfilePictureView = null;
  }
}
