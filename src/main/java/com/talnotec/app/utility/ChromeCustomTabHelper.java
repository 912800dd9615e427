package com.talnotec.app.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;

public class ChromeCustomTabHelper {

    /** The browser to open custom tabs in: one that supports them (the default one first), else the default browser. */
    public static String getPackageNameToUse(Context context) {
        String packageName = CustomTabsClient.getPackageName(context, null);
        if (packageName == null) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            ResolveInfo defaultHandler = context.getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (defaultHandler != null) {
                packageName = defaultHandler.activityInfo.packageName;
            }
        }
        return packageName;
    }
}
