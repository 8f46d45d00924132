package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file and all stored as strings.
 */
public class Prefs {
    static SharedPreferences get(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value, Context context) {
        get(context).edit().putString(key, value).apply();
    }

    /** The stored string, "" when unset. */
    public static String getString(String key, Context context) {
        return get(context).getString(key, "");
    }

    /** The stored string as an int, 0 when unset. */
    public static int getInt(String key, Context context) {
        String value = getString(key, context);
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }
}
