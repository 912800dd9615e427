/*
 * Application subclass that sets up process-wide services once in onCreate and exposes them
 * through statics. These are the singleton instance, the foreground activity as CurrentContext, an
 * invitation code and the Dagger presenters component. getInstance and getPresentersComponent
 * return null until onCreate has run. Version queries ask PackageManager afresh on each call.
 */
package com.talnotec.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.talnotec.app.main.dependencies.DaggerPresentersComponent;
import com.talnotec.app.main.dependencies.PresentersComponent;
import com.talnotec.app.network.ApiService;

public class TalnoTecApp extends Application {

    /**
     * Assigned only in onCreate, so it is null before then.
     */
    public static TalnoTecApp instance;

    /** The activity in the foreground: where dialogs raised outside a screen (e.g. "update the app") are shown. */
    public static Context CurrentContext;

    /**
     * Held only in memory: it is null until setInvitationCode is called and is lost when the
     * process ends.
     */
    private static String invitationCode;

    private PresentersComponent presentersComponent;

    public static TalnoTecApp getInstance() {
        return instance;
    }

    public static void setInvitationCode(String code) {
        invitationCode = code;
    }

    public static String getInvitationCode() {
        return invitationCode;
    }

    /**
     * Cancels the calls held by the dispatcher of the shared ApiService.Factory.INSTANCE.
     */
    public static void cancelAllNetworkRequests() {
        ApiService.Factory.INSTANCE.getDispatcher().cancelAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library initialisers run, so getInstance is non-null from here on.
        instance = this;
        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);
        presentersComponent = DaggerPresentersComponent.create();
        // Tracking starts here, so CurrentContext stays null until the first activity resumes.
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    public PresentersComponent getPresentersComponent() {
        return presentersComponent;
    }

    public String getOs() {
        return "Android";
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Flags 0 requests no extra package data. A NameNotFoundException is not expected for the
     * app's own package, so it is rethrown unchecked rather than handled.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps CurrentContext on the most recently resumed activity. Only resume and destroy change
     * it.
     */
    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            CurrentContext = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check stops a newer activity from being cleared by an older one's
            // destruction. Example: A resumes, B resumes, then A is destroyed, and CurrentContext
            // stays B.
            if (CurrentContext == activity) {
                CurrentContext = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
