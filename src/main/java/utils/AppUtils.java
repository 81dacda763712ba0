/*
 * Static helpers for the screens: they read and write string and long values in the app's default
 * shared preferences, check how old a stored timestamp is, open an app's store page through a view
 * intent, and size dialogs or wire up their buttons.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

/**
 * Preferences, store pages and dialog helpers shared by the screens.
 */
public final class AppUtils {

  /**
   * Null, empty and whitespace-only strings all count as blank.
   */
  public static boolean isBlank(String value) {
    return value == null || value.trim().isEmpty();
  }

  private static SharedPreferences preferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static String getPreference(Context context, String key, String defaultValue) {
    return preferences(context).getString(key, defaultValue);
  }

  public static void putPreference(Context context, String key, String value) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // read right after it sees the new value.
    preferences(context).edit().putString(key, value).apply();
  }

  public static void putPreference(Context context, String key, long value) {
    preferences(context).edit().putLong(key, value).apply();
  }

  /**
   * Whether the time stored under key is more than days old; none stored counts as older.
   */
  public static boolean isOlderThanDays(Context context, String key, int days) {
    // The missing default of 0 makes the age the whole current epoch time, so the check is true
    // for any realistic days; DAY_IN_MILLIS is a long, so days is widened and, for days 30, the
    // limit is 2,592,000,000 ms without int overflow.
    return System.currentTimeMillis() - preferences(context).getLong(key, 0L) > days * DateUtils.DAY_IN_MILLIS;
  }

  public static void openStoreListing(Activity activity, String packageName) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
  }

  public static void setDialogSize(Dialog dialog, int width, int height) {
    // The sizes go to the window's layout params, so they take pixel values or constants such as
    // MATCH_PARENT.
    dialog.getWindow().setLayout(width, height);
  }

  public static void bindButton(Activity activity, Dialog dialog, int id, Runnable action) {
    // The listener ignores the clicked view and only runs action.
    dialog.findViewById(id).setOnClickListener(view -> action.run());
  }
}
