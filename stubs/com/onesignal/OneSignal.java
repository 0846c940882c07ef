/* Stand-in for the OneSignal push service (not rebuilt): the calls keep nothing. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static void L0(Context context) {
    }

    public static void B1(String appId) {
    }

    public static void P1(boolean value) {
    }
}
