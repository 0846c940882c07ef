/*
 * Reads the installed package's versionName through the application instance, and returns an empty
 * string when the package manager cannot find the app's own package.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.content.pm.PackageManager;

/**
 * The app's version, which every request sends.
 */
public class AppInfo {

    public static String getVersion() {
        MovieBoxApp app = MovieBoxApp.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
