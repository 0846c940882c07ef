/* Stand-in for the OneSignal push service (not rebuilt): the calls keep nothing. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static void P1(boolean value) {
    }
}
