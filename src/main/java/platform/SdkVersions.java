/*
 * Compares the running device's SDK level with fixed platform release codes; each check returns
 * true on that release or on any later one.
 */
package platform;

import android.os.Build;

/**
 * Checks of the running platform version.
 */
public final class SdkVersions {

  public static boolean isAtLeastO() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  public static boolean isAtLeastKitKat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }
}
