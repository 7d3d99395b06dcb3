/*
 * Wraps the app's private preferences file, which is named after the package, with boolean reads
 * and writes; an absent key reads as false, and writes are applied asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    public SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
