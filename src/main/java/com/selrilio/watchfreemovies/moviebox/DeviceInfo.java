package com.selrilio.watchfreemovies.moviebox;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id, which every request sends.
 */
public class DeviceInfo {

    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
