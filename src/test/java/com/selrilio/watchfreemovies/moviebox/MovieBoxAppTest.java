/*
 * Checks that the running application is MovieBoxApp, and that even a bare Activity, which has
 * none of the app's screen code, gets FLAG_SECURE on its window after create, so the flag is set
 * from outside each screen's own code.
 */
package com.selrilio.watchfreemovies.moviebox;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieBoxAppTest {

    @Test
    public void appStartsAndActivitiesBlockScreenshots() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MovieBoxApp);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
