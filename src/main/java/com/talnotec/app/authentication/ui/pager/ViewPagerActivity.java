/*
 * Hosts the login, sign-up and password-reset pages in a swipe-locked pager and picks the starting
 * page from an incoming deep link. onCreate and onNewIntent both parse the intent's URI into code,
 * email, post id and link flags, rebuild the pager, and then let decideFragmentOpening choose
 * sign-up, password reset or a delayed simulated sign-up click. Sign-up setup depends on an
 * asynchronous app-environment request: setupScreenForSignUp waits through isSignUpPending until a
 * callback has answered. The page-change callbacks keep maxPosition, the dot indicator and the
 * allowed swipe direction in step, and the view callbacks store the authorized user and move on to
 * the splash screen.
 */
package com.talnotec.app.authentication.ui.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.customviews.dotview.DotIndicator;
import com.talnotec.app.authentication.customviews.lockableviewpager.LockableViewPager;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.login.LoginPresenterImpl;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.dialogs.LoadingAlertDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.SnackbarHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the pager, sliding, register, view, invitation-code and network listener interfaces,
 * so fragments, the presenter and the network observer all call back into this one activity.
 */
public class ViewPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, SlidingManager, RegisterManager, ViewPagerView, com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeStatus, NetworkStateObserver.NetworkStateListener {
    public static final String KEY_CONTEXT = "context";
    public static final String FIELDS = "fields";
    private static final String TAG = "ViewPagerActivity";
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String REGISTER_ACTION = "register";
    private static final String RESET_PASSWORD_ACTION = "reset";
    private static final String SIGNUP = "signup";

    /**
     * Its id comes from a different R class than the other bindings; it is shown or hidden only by
     * onNetworkStateChanged.
     */
    @BindView(com.talnotec.aliciamadison.R.id.no_internet_connection_text)
    TextView noConnectionText;

    @BindView(R.id.sig_up_view_pager)
    LockableViewPager lockableViewPager;
    private LoginPagerAdapter loginPagerAdapter;

    @BindView(R.id.intro_activity_progressIndicator)
    DotIndicator progressIndicator;
    /**
     * Stays unknown until the environment callback answers, and stays unknown if that request
     * fails; setupScreenForSignUp and the indicator logic branch on it.
     */
    public InvitationCodeStatus invitationCodeStatus = InvitationCodeStatus.unknown;

    private String code;
    private String email;
    private String postId;
    /**
     * Highest page index the pager has scrolled to; pages below it may be swiped in both
     * directions. It is dropped to 1 whenever a fragment set is added again.
     */
    private int maxPosition;
    private Set<String> declinedPermissions;

    private LoadingAlertDialog mLoadingAlertDialog;
    private SnackbarHelper mSnackbarHelper;
    private final NetworkStateObserver networkStateObserver = new NetworkStateObserver(this);

    /**
     * Becomes true after the first sign-up or reset set is added, so that later additions reset
     * maxPosition.
     */
    private boolean FRAGMENTS_ADDED = false;
    private boolean isCodeFromSignUp = false;
    private boolean isRootUrl = false;
    private boolean isLogin = false;
    /**
     * Set when sign-up setup is requested before the environment status is known; each environment
     * callback checks it and resumes the setup.
     */
    private boolean isSignUpPending = false;

    private ViewPagerPresenter mViewPagerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested first so that the answer can arrive while the rest of setup runs; its
        // callbacks touch the pager only when a sign-up setup is waiting.
        getAppEnvironment();

        TalnoTecApp.CurrentContext = this;

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_view_pager_sign_up);
        ButterKnife.bind(this);
        mViewPagerPresenter = new ViewPagerPresenterImpl(this);
        mSnackbarHelper = new SnackbarHelper(this);
        mLoadingAlertDialog = new LoadingAlertDialog(this);
        // Defaults to the stored user email; obtainDataFromEmail overwrites it only when the
        // intent carries a URI, even with null.
        email = UserDetails.getInstance().getUserEmail();
        // Parsing must come first, because decideFragmentOpening reads code, email and
        // isCodeFromSignUp.
        obtainDataFromEmail(getIntent());
        decideFlow();
        addPageListener();
    }

    private void getAppEnvironment() {
        new LoginPresenterImpl().getAppEnvironment(new InvitationCodeAvailability() {
            @Override
            public void onInvitationCodeAvailable() {
                invitationCodeStatus = InvitationCodeStatus.invitationCodeAvailable;
                if (isSignUpPending) setupScreenForSignUp();
            }

            @Override
            public void onSignUpModeAll(AppEnvironmentResponse appEnvironmentResponse) {
                invitationCodeStatus = InvitationCodeStatus.signupModeAll;
                // Stores the home-wall button text and URI from the environment response before
                // any waiting setup continues.
                PersistedPreferences.getInstance().persistString(getApplicationContext(), "home_wall_button_text", appEnvironmentResponse.getData().getButtonText());
                PersistedPreferences.getInstance().persistString(getApplicationContext(), "home_wall_button_uri", appEnvironmentResponse.getData().getButtonUri());
                if (isSignUpPending) setupScreenForSignUp();
            }

            @Override
            public void onFailedToFetchInvitationCodeStatus() {
                // The status stays unknown here, but because isSignUpPending is true the waiting
                // check in setupScreenForSignUp is skipped and the all-users branch runs.
                if (isSignUpPending) setupScreenForSignUp();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, in decideFragmentOpening and
        // goToSplashScreenActivity, see the new link.
        setIntent(intent);
        // Dots are hidden until the next page selection recomputes their visibility.
        progressIndicator.setVisibility(false);
        obtainDataFromEmail(intent);
        decideFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes only while resumed, paired with the unsubscribe in onPause.
        networkStateObserver.subscribe(this);
    }

    @Override
    protected void onPause() {
        networkStateObserver.unSubscribe(this);
        super.onPause();
    }

    private void decideFlow(){
        // A new adapter is created on every call, so a new intent restarts the pager from the
        // login options page alone.
        initViewPager();
        decideFragmentOpening();
    }

    private void decideFragmentOpening(){
        // A link with both code and email completes a flow: a sign-up link goes to sign-up setup,
        // and any other link goes to password reset.
        if (code != null && email != null){
            //Setup Flow
            if (isCodeFromSignUp){
                setupScreenForSignUp();
            } else {
                goToResetPasswordFragment();
            }
        } else if (isCodeFromSignUp){
            // Clearing the data stops goToSplashScreenActivity from forwarding this sign-up link
            // later.
            getIntent().setData(null);
            //InitFlow
            // simulate button click of signUp
            LoginOrSignupFragment fragment = (LoginOrSignupFragment) loginPagerAdapter.getItem(0);
            Handler handler = new Handler(Looper.getMainLooper());
            // The simulated click on the first page runs 100 ms later on the main thread rather
            // than during setup.
            handler.postDelayed(fragment::onSignUpClick, 100);
        }
    }

    private void setupScreenForSignUp() {
        // Returns only on the first call while the status is unknown; a second call with
        // isSignUpPending already true goes on. For example, after a failed fetch the status is
        // still unknown, and the all-users branch runs.
        if (invitationCodeStatus == InvitationCodeStatus.unknown && !isSignUpPending) {
            // the app environment is still being fetched: set up once it answers
            isSignUpPending = true;
            return;
        }
        isSignUpPending = false;
        //SetUp Flow
        if (invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable){
            // Both branches first trim the pager to its first page before adding the sign-up set.
            removeLoginFragment();
            //Init flow for signUp
            addSignUpFragmentsForInvitationCode();
            setScreenWithCodeCompletion();
        } else {
            removeLoginFragment();
            //Init flow for signUp mode all
            addSignUpFragmentsAllUsers();
            // All-users sign-up starts at index 3, while the invitation path jumps to index 4
            // through setScreenWithCodeCompletion.
            lockableViewPager.setCurrentItem(3);
        }
    }

    private void goToResetPasswordFragment() {
        // Sets isLogin, adds the email login page and then the reset pages, so index 4 falls
        // inside the reset set.
        addLoginWithEmailFragment();
        addResetPasswordFragments();
        setScreenWithCodeCompletion();
    }

    private void initViewPager(){
        // Starts locked to the LEFT direction; onPageSelected widens it once the user is on a page
        // below maxPosition.
        lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.LEFT);
        loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        lockableViewPager.setAdapter(loginPagerAdapter);
        addLoginOptionsFragment();
        lockableViewPager.addOnPageChangeListener(this);
    }

    private void obtainDataFromEmail(Intent intent) {
        // Only the code is cleared for each intent; email, post id and the link flags keep their
        // earlier values when the intent has no URI.
        code = null;
        if (intent.getData() != null) {
            code = obtainConfirmationCode(intent);
            email = obtainEmail(intent);
            postId = obtainPostId(intent);
            isCodeFromSignUp = isCodeFromSignUp(intent);
            isRootUrl = isRootUrl(intent);

            // The parsed email and code are stored in the shared user details even when null.
            UserDetails.getInstance().setUserEmail(email);
            UserDetails.getInstance().setConfirmationCode(code);

            // A link that carries none of the recognized parts and whose host is not the
            // universal-links host is handed to a browser instead.
            if (!isDeepLinkDataAvailable(intent.getData())) {
                redirectLinkToBrowser(intent.getData());
            }
        }
    }

    private void redirectLinkToBrowser(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        // The flag starts the browser in its own task, since the link leaves this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            TalnoTecLogger.e(TAG, exception.getMessage());
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    private boolean isDeepLinkDataAvailable(Uri domain) {
        if (code != null) {
            return true;
        }

        if (email != null) {
            return true;
        }

        if (isCodeFromSignUp) {
            return true;
        }

        if (isRootUrl) {
            return true;
        }

        if (postId != null) {
            return true;
        }

        String domainUri = domain.getHost();
        // Checks are ordered from parsed values to the host. The host comparison ignores case, and
        // a URI with no host gives null, which compares false.
        return getString(R.string.universal_links_host).equalsIgnoreCase(domainUri);
    }

    private boolean isCodeFromSignUp(Intent intent) {
        String url = intent.getData().toString();
        // Matches "signup" anywhere in the URL, including the path and the query.
        return url.contains(SIGNUP);
    }

    private boolean isRootUrl(Intent intent) {
        String url = intent.getData().toString();
        String rootUrl = "https://" + getString(R.string.universal_links_host);
        return url.equals(rootUrl) || url.equals(rootUrl + "/");
    }

    private void addPageListener() {
        lockableViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the first two pages the keyboard is hidden and focus is dropped.
                if (position == 0 || position == 1){
                    if (getCurrentFocus() != null){
                        Utils.hideSoftInput(ViewPagerActivity.this);
                        getCurrentFocus().clearFocus();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Whenever a scroll settles the keyboard is hidden, on any page.
                if (state == ViewPager.SCROLL_STATE_IDLE) Utils.hideSoftInput(ViewPagerActivity.this);
            }
        });
    }

    private void setScreenWithCodeCompletion() {
        // Index 4 is the page opened when a link code completes the flow, both for reset and for
        // invitation sign-up.
        lockableViewPager.setCurrentItem(4);
    }

    private String obtainConfirmationCode(Intent dataIntent) {
        Uri data = Uri.parse(dataIntent.getData().toString());
        // getQueryParameter decodes the value and returns null when "code" is absent.
        return data.getQueryParameter("code");
    }

    private String obtainHost(Intent intent) {
        Uri uri = Uri.parse(intent.getData().toString());
        return uri.getHost();
    }

    private String obtainEmail(Intent dataIntent) {
        Uri data = Uri.parse(dataIntent.getData().toString());
        return data.getQueryParameter("email");
    }

    private String obtainPostId(Intent intent) {
        String url = intent.getData().toString();
        String postId = null;
        // Any URL containing "post" is treated as a post link; the id is the text after the last
        // slash, so ".../posts/42" gives "42", and a trailing slash gives an empty string.
        if (url.contains("post")) {
            postId = url.substring(url.lastIndexOf("/") + 1);
        }
        return postId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Records the furthest page the pager has scrolled over.
        if (position >= maxPosition){
            maxPosition = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setProgressIndicatorVisibility();
        if (progressIndicator != null) {
            // Dots start after page 0 in all-users mode and after page 1 in login or invitation
            // mode, with dot = position - shift - 1. For example, invitation mode on position 3
            // selects dot 1, while positions up to shift or from 5 on leave the selection
            // unchanged.
            int shift = 0;
            if (isLogin) {
                shift = 1;
            } else if (invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable) {
                shift = 1;
            }
            if (position > shift && position < 5) {
                progressIndicator.setSelectedItem(position - shift - 1, false);
            }
        }
        // Revisiting an earlier page allows swiping both ways; at the furthest page only LEFT is
        // allowed.
        if (maxPosition > position){
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        } else {
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.LEFT);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            lockableViewPager.getCurrentItem();
        }
    }

    @Override
    public void slideToNextScreen() {
        TalnoTecLogger.i(TAG, "Sliding to the next screen from : " + lockableViewPager.getCurrentItem());
        // The adapter is refreshed before moving so that pages the caller just added are counted
        // when the next index is set.
        loginPagerAdapter.notifyDataSetChanged();
        setProgressIndicatorVisibility();
        lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() + 1);
    }

    @Override
    public void slideToPreviousScreen() {
        setProgressIndicatorVisibility();
        // On page 0 nothing moves and the swipe direction is kept.
        if (lockableViewPager.getCurrentItem() != 0) {
            lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() - 1);
            lockableViewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.ALL);
        }
    }

    @Override
    public void removeSignUpFragments() {
        removedPreviousFragments();
    }

    @Override
    public void removeLoginFragment() {
        removedPreviousFragments();
    }

    /**
     * Acts only when the first page is the login-or-signup page: it trims the list to that page
     * and resets the adapter's sign-up flag. An empty list or another first page leaves everything
     * as it was.
     */
    private void removedPreviousFragments() {
        List<Fragment> mFragmentList = loginPagerAdapter.getFragmentList();
        if (mFragmentList.size() == 0) {
            return;
        }

        if (!(mFragmentList.get(0) instanceof LoginOrSignupFragment)) {
            return;
        }

        // Removes from the end until only the first page remains.
        while (mFragmentList.size() > 1) {
            int lastFragmentIndex = mFragmentList.size() - 1;
            mFragmentList.remove(lastFragmentIndex);
        }
        loginPagerAdapter.notifyDataSetChanged();
        loginPagerAdapter.resetSignUpFragmentFlag();
    }

    private void setProgressIndicatorVisibility() {
        if (progressIndicator != null) {
            // Page 0 always hides the dots. Login and invitation modes also hide them on 1 and 5,
            // and all-users mode on 4; for example, all-users mode on page 4 hides them.
            Set<Integer> hidePositions = new HashSet<>(Collections.singleton(0));
            if (isLogin) {
                hidePositions.add(1);
                hidePositions.add(5);
            } else if (invitationCodeStatus == InvitationCodeStatus.invitationCodeAvailable) {
                hidePositions.add(1);
                hidePositions.add(5);
            } else {
                hidePositions.add(4);
            }
            progressIndicator.setVisibility(!hidePositions.contains(lockableViewPager.getCurrentItem()));
        }
    }

    @Override
    public void onBackPressed() {
        // An invitation-code page placed first is removed and consumes the back press.
        if (tryPopInvitationCodeFragment()) {
            return;
        }

        if (lockableViewPager.getCurrentItem() != 0) {
            slideToPreviousScreen();
        } else {
            // Only on page 0 does back close the activity, with a fade.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void addLoginOptionsFragment() {
        loginPagerAdapter.addNoFacebookLoginFragment();
    }


    @Override
    public void addLoginWithEmailFragment() {
        // isLogin drives both the dot shift and the hidden positions.
        isLogin = true;
        loginPagerAdapter.addLoginWithEmailFragment();
    }

    @Override
    public void addSignUpFragmentsForInvitationCode() {
        isLogin = false;
        // When a set is added again, maxPosition drops to 1, so later pages count as unvisited for
        // swiping.
        if (FRAGMENTS_ADDED) {
            maxPosition = 1;
        }
        loginPagerAdapter.addSignUpFragments();
        FRAGMENTS_ADDED = true;
    }

    @Override
    public void addSignUpFragmentsAllUsers() {
        isLogin = false;
        if (FRAGMENTS_ADDED) {
            maxPosition = 1;
        }
        loginPagerAdapter.addSignUpFragmentsAllUsers();
        FRAGMENTS_ADDED = true;
    }

    @Override
    public void addResetPasswordFragments() {
        if (FRAGMENTS_ADDED) {
            maxPosition = 1;
        }
        loginPagerAdapter.addResetPasswordFragments();
        FRAGMENTS_ADDED = true;
    }

    @Override
    public void openSplashScreen() {
        Intent intent = new Intent(ViewPagerActivity.this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The extra key has the same text as KEY_CONTEXT.
        intent.putExtra("context", "authenticationActivity");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing after the start keeps back from returning to the auth pages.
        finish();
    }

    @Override
    public void startInvitationCodeFragment(SignUpMode mode) {
        loginPagerAdapter.addInvitationCodeFragment(mode);
    }

    @Override
    public void openPrivacyPolicyScreen(String privacyPolicyUrl) {
        ChromeCustomTabHelperKt.presentChrome(this, "", privacyPolicyUrl);
    }

    @Override
    public void goToSplashScreenActivity(Boolean sessionExpired) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // The current link is forwarded to the splash screen unless the session expired or the
        // link contains "password_reset"; this activity is not finished here.
        if (!sessionExpired) {
            if (this.getIntent() != null && this.getIntent().getData() != null && !this.getIntent().getData().toString().contains("password_reset")) {
                intent.setData(this.getIntent().getData());
            }
        }
        startActivity(intent);
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public void onAuthorisationCompleted(AuthorizationResponse response) {
        PersistedPreferences.getInstance().persistString(this, "user_id", response.getData().getId());
        // Marks the user status as "1" next to the stored id.
        PersistedPreferences.getInstance().persistString(this, "user_status", "1");
        UserDetails.getInstance().setAvatarUrl(response.getData().getAvatarUrl());
        UserDetails.getInstance().setFirstName(response.getData().getFirstName());
        UserDetails.getInstance().setLastName(response.getData().getLastName());
        UserDetails.getInstance().setId(response.getData().getId());
        UserDetails.getInstance().setRoleId(response.getData().getRoleId());
        UserDetails.getInstance().setPlatform(response.getData().getPlatform());
        // The whole user details object is stored as JSON only after every field above is filled.
        PersistedPreferences.getInstance().persistJson(this, "userDetails", UserDetails.getInstance());
        goToSplashScreenActivity(false);
    }

    @Override
    public void onError(String message) {
        // Any error closes the loading dialog and clears stored credentials; a null or empty
        // message falls back to the generic text.
        if (mLoadingAlertDialog != null) mLoadingAlertDialog.cancel();
        AccountCredentials.INSTANCE.clearAccountCredentials(this);
        if (!TextUtils.isEmpty(message)) {
            mSnackbarHelper.showSnackBarWithText(message, Snackbar.LENGTH_LONG);
        } else {
            mSnackbarHelper.showSnackBarWithText(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onNoNetworkConnection() {
        // Credentials are cleared here as well, before the offline message is shown.
        AccountCredentials.INSTANCE.clearAccountCredentials(this);
        mSnackbarHelper.showSnackBarWithText(getString(R.string.no_internet_connection_message));
    }

    @Override
    public void onInvitationCodeValid() {
        // A valid code removes the invitation-code page if it is placed first.
        tryPopInvitationCodeFragment();
    }

    @Override
    public void onInvitationCodeInvalid(String invitationCode) {
        TalnoTecLogger.e(TAG, "Invitation code invalid " + invitationCode);
    }

    @Override
    public void onFailedToValidateCode(Throwable t) {
        TalnoTecLogger.e(TAG, "onFailedToValidateCode " + t.getMessage());
    }

    /**
     * unknown until the environment request answers; the other two values follow which
     * availability callback ran.
     */
    public enum InvitationCodeStatus {
        unknown, invitationCodeAvailable, signupModeAll
    }

    private boolean tryPopInvitationCodeFragment() {
        // Needs more than one page, so the pager is never emptied.
        if (loginPagerAdapter.getFragmentList().size() > 1 &&
                loginPagerAdapter.getFragmentList().get(0) instanceof InvitationCodeFragment) {
            loginPagerAdapter.getFragmentList().remove(0);
            loginPagerAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // GONE also frees the text's layout space while connected.
        noConnectionText.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
