/* Stand-in for SafeDK's instrumentation hook (not rebuilt): does nothing. */
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context application) {
    }
}
