/*
 * Robolectric tests walking login, sign-up and password reset against the test backend run by the
 * Backend rule. Each test starts activities, fills fields and clicks buttons on the pager's
 * current page, then waits with Backend.waitFor, which runs the main looper until the server's
 * answers are shown. Navigation is checked by the intent an activity starts next; that target only
 * runs when a test starts the intent itself. The helpers at the end resolve view ids inside the
 * current page's fragment.
 */
package com.talnotec.app.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.emailconfirmation.EmailCodeConfirmationFragment;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.pager.LoginPagerAdapter;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.resetpassword.resetPass.ResetPassEmailConfirmationFragment;
import com.talnotec.app.authentication.ui.resetpassword.setNewPass.SetNewPasswordFragment;
import com.talnotec.app.authentication.ui.signup.email.SignUpEmailFragment;
import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.main.mediapicker.MediaPickerActivity;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.talnotec.stub.AuthApi;
import com.talnotec.stub.CoreApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test that opens the pager; page and view read from it.
     */
    private ViewPagerActivity pager;

    @Test
    public void theStartOpensTheLoginScreenOrTheHomeWallOfAStoredSession() {
        assertEquals(ViewPagerActivity.class.getName(), next(start(SplashScreenActivity.class, null)).getComponent().getClassName());

        // A token the server does not know must still lead to the login screen and leave no user
        // hash stored.
        PersistedPreferences.getInstance().saveToken(RuntimeEnvironment.getApplication(), "expired");
        assertEquals(ViewPagerActivity.class.getName(), next(start(SplashScreenActivity.class, null)).getComponent().getClassName());
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());

        CoreApi.User user = backend.signIn(CoreApi.ROLE_FAN);
        // Clearing the in-memory details makes the splash screen restore them from storage, which
        // the id check confirms.
        UserDetails.clearInstance();
        assertEquals(HomeWallActivity.class.getName(), next(start(SplashScreenActivity.class, null)).getComponent().getClassName());
        assertEquals(user.id, UserDetails.getInstance().getId());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheRightOneReachesTheHomeWall() {
        backend.server.auth.addAccount("ann@fans.example", "secret1", "Ann", "Lee");
        openPager();
        assertTrue(page() instanceof LoginOrSignupFragment);
        click(R.id.login_option_button);
        type(R.id.email_text, "ann@fans.example");
        type(R.id.password_text, "wrong1");
        click(R.id.log_in_button);
        Backend.waitFor(() -> view(R.id.error_text_view).isShown());
        assertEquals("The e-mail address or the password is wrong.", text(R.id.error_text_view));

        type(R.id.password_text, "secret1");
        click(R.id.log_in_button);
        // A successful login starts the splash screen, which only then routes to the home wall.
        Intent splash = next(pager);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        Intent home = next(start(SplashScreenActivity.class, splash));
        assertEquals(HomeWallActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Ann", UserDetails.getInstance().getFirstName());
    }

    @Test
    public void anInvitedUserSignsUpWithTheMailedCodeAndAnAvatar() throws Exception {
        backend.server.core.environment.invitationMode = true;
        backend.server.auth.invitationCodes.add("FRIENDS");
        openPager();
        // Sign-up may only be chosen once the pager has learned from the server that invitation
        // mode is on.
        Backend.waitFor(() -> pager.invitationCodeStatus == ViewPagerActivity.InvitationCodeStatus.invitationCodeAvailable);
        click(R.id.sign_up_option_button);
        type(R.id.invitation_code_input, "NOPE");
        click(R.id.send_invitation_code_button);
        Backend.waitFor(() -> "This invitation code is not valid.".equals(text(R.id.error_text_view)));
        type(R.id.invitation_code_input, "FRIENDS");
        click(R.id.send_invitation_code_button);
        Backend.waitFor(() -> page() instanceof SignUpEmailFragment);
        type(R.id.sign_up_email_text, "bo@fans.example");
        click(R.id.send_sign_up_email_button);
        Backend.waitFor(() -> page() instanceof EmailCodeConfirmationFragment);
        click(R.id.continue_button);
        assertTrue(page() instanceof UserDetailsFragment);

        click(R.id.add_picture_button_image_view);
        // The avatar button opens a chooser; its item at position 1 starts the media picker for a
        // result.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(pager).getNextStartedActivityForResult().intent;
        // The picker runs with the pager's intent; its own started activity then answers with the
        // temporary PNG.
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        File photo = File.createTempFile("avatar", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Backend.waitFor(picker::isFinishing);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("file", picked.getData().getScheme());
        // Robolectric's ImageDecoder reads no file descriptor: the preview finds no file, the upload finds it
        File pickedFile = new File(picked.getData().getPath());
        byte[] bytes = Files.readAllBytes(pickedFile.toPath());
        pickedFile.delete();
        // The result is delivered while the file is missing, and the bytes are written back right
        // after.
        shadowOf(pager).receiveResult(pick, Activity.RESULT_OK, picked);
        Files.write(pickedFile.toPath(), bytes);

        // The code the server mailed to this address.
        type(R.id.confirmation_code_view_from_sign_up, backend.server.auth.lastCode.get("bo@fans.example"));
        type(R.id.first_name_edit_text, "Bob");
        type(R.id.last_name_edit_text, "Ray");
        type(R.id.password_edit_text, "secret2");
        type(R.id.retype_password_edit_text, "secret2");
        while (shadowOf(pager).getNextStartedActivity() != null) ; // the picker's own starts, logged app-wide
        // The loop above empties the started-activity log, so next(pager) sees register's start.
        click(R.id.register_btn);
        Intent splash = next(pager);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("Bob", UserDetails.getInstance().getFirstName());
        assertNotNull(UserDetails.getInstance().getAvatarUrl());
    }

    @Test
    public void aMailedCodeSetsANewPasswordAndLogsIn() {
        backend.server.auth.addAccount("cy@fans.example", "secret1", "Cy", "Moe");
        openPager();
        click(R.id.login_option_button);
        click(R.id.forgot_password_button);
        type(R.id.email_text, "cy@fans.example");
        click(R.id.reset_my_password);
        Backend.waitFor(() -> page() instanceof EmailCodeConfirmationFragment);
        click(R.id.continue_button);
        assertTrue(page() instanceof SetNewPasswordFragment);
        // Picks a code that differs from the mailed one: a mailed 0000 gives 1111, anything else
        // gives 0000.
        type(R.id.code_confirmation_view_from_new_password, "0000".equals(code("cy@fans.example")) ? "1111" : "0000");
        type(R.id.new_pass_edit_text, "secret3");
        type(R.id.repeat_pass_edit_text, "secret3");
        click(R.id.confirmation_reset_pass_button);
        Backend.waitFor(() -> "The code is not valid.".equals(text(R.id.error_text_view)));

        type(R.id.code_confirmation_view_from_new_password, code("cy@fans.example"));
        click(R.id.confirmation_reset_pass_button);
        assertEquals(SplashScreenActivity.class.getName(), next(pager).getComponent().getClassName());
        assertEquals("Cy", UserDetails.getInstance().getFirstName());
        // Logging in straight through the API with the new password's hash returns a non-empty
        // user hash only if the reset took effect.
        assertFalse(ApiService.Factory.INSTANCE.create(false)
                .emailLogin("cy@fans.example", "key", Utils.md5Hash("secret3"), "email").toBlocking().first().getUserHash().isEmpty());
    }

    @Test
    public void aSignUpLinkOpensTheInvitedFlowOnceTheEnvironmentIsKnown() {
        backend.server.core.environment.invitationMode = true;
        pager = (ViewPagerActivity) start(ViewPagerActivity.class, link("signup?code=1234&email=bo%40fans.example"));
        Backend.waitFor(() -> pager.invitationCodeStatus == ViewPagerActivity.InvitationCodeStatus.invitationCodeAvailable);
        assertTrue(page() instanceof UserDetailsFragment);
        // Page 4 of the pager is the user details page.
        assertEquals(4, ((ViewPager) pager.findViewById(R.id.sig_up_view_pager)).getCurrentItem());
    }

    @Test
    public void aResetLinksEmailPageShowsItsDialogOnTheTurnedScreen() {
        backend.server.auth.addAccount("cy@fans.example", "secret1", "Cy", "Moe");
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class,
                link("password_reset?code=1234&email=cy%40fans.example")).setup();
        pager = controller.get();
        // Two steps back from the reset link's page land on the page that asks for the email.
        pager.onBackPressed();
        pager.onBackPressed();
        assertTrue(page() instanceof ResetPassEmailConfirmationFragment);
        // recreate stands for a screen rotation; the dialog must belong to the new activity, not
        // the destroyed one.
        pager = controller.recreate().get();
        pager.findViewById(R.id.reset_my_password).performClick();
        assertSame(pager, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /**
     * Links use the host the auth server answers on.
     */
    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + AuthApi.LINKS_HOST + "/" + path));
    }

    private String code(String email) {
        return backend.server.auth.lastCode.get(email);
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one opens next. */
    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local.
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private void openPager() {
        pager = (ViewPagerActivity) start(ViewPagerActivity.class, null);
    }

    private Fragment page() {
        ViewPager viewPager = pager.findViewById(R.id.sig_up_view_pager);
        // The fragment the adapter gives for the current position is taken as the shown page.
        return ((LoginPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
    }

    private View view(int id) {
        return page().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // A condition that already holds idles the main looper once, so work posted by the click
        // runs.
        Backend.waitFor(() -> true);
    }
}
