package com.brabetor.news.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's own version code, compared with the server's latest version.
 */
public class APKVersionCodeUtils {

    /**
     * Returns 0 if the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
