package app.movies.source;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string flags, such as NOT_RATE_APP, in the app's SharedPreferences.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
