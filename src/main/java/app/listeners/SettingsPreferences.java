/*
 * Wrapper that opens one private-mode SharedPreferences file at construction and keeps it in a
 * final field.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPreferences {
    /**
     * Static slot for a shared instance; this class never assigns it.
     */
    public static SettingsPreferences instance;
    public final SharedPreferences preferences;

    // kind 1 uses the package-named preferences, anything else the settings file
    public SettingsPreferences(Context context, int kind) {
        switch (kind) {
            case 1:
                preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                return;
            default:
                // Any kind other than 1, including 0 or negative values, lands here.
                preferences = context.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE);
                return;
        }
    }
}
