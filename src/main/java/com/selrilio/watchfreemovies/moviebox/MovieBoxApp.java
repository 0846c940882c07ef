/*
 * Keeps the single Application object in a static field from its constructor and loads a native
 * library when the class is first used, so the native getters can be called through getInstance
 * from anywhere in the app. At startup it initialises the Audience Network and OneSignal SDKs,
 * then registers a lifecycle callback that sets FLAG_SECURE on each activity created afterwards.
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MovieBoxApp extends Application {
    private static MovieBoxApp instance;

    static {
        // Runs once when the class is loaded, so the library is in place before any of the native
        // methods below are called.
        System.loadLibrary("native_lib");
    }
    public MovieBoxApp() {
        // The framework builds the Application before any activity, so getInstance returns this
        // object by the time screens call it.
        instance = this;
    }
    public static synchronized MovieBoxApp getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/selrilio/watchfreemovies/moviebox/tdidbgboo;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.P1(false);
        disableScreenshots();
    }
    public native int getAccessNum();
    public native String getAccessKey();
    private void disableScreenshots() {
        // Only onActivityCreated does anything: FLAG_SECURE on the window blocks screenshots and
        // display on non-secure screens, and the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                );
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the AndroidX and the support-library installers run here, on the attached base
        // context.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }
    public native String getApiKey(int type);

}
