/*
 * Checks that starting the app under Robolectric runs the application class: its singleton is the
 * test application, Fresco is initialized and Firebase is set to the local project id. The last
 * call checks that recording an exception with Crashlytics does not throw.
 */
package com.talnotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalnoTecAppTest {

    @Test
    public void appStartsWithFrescoAndFirebase() {
        assertSame(RuntimeEnvironment.getApplication(), TalnoTecApp.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("talnotec-local", FirebaseApp.getInstance().getOptions().getProjectId());
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("reported"));
    }
}
