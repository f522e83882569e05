package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Reads and writes booleans in the preferences file "shared".
 */
public class PrefsStore {

    public static final String TAG = "d";

    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return context.getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (IllegalStateException e) {
            Log.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply writes to disk asynchronously, but reads in this process see the new value at
        // once.
        editor.apply();
    }
}
