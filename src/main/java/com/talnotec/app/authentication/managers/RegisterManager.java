/*
 * Navigation callbacks that authentication pages call on their host activity, which they cast to
 * this interface.
 */
package com.talnotec.app.authentication.managers;

public interface RegisterManager {

    void openSplashScreen();

    void openPrivacyPolicyScreen(String privacyPolicyUrl);

    void goToSplashScreenActivity(Boolean sessionExpired);
}
