package app.instantapp;

import android.content.Context;

import platform.SdkVersions;

/**
 * method for detecting whether the app is running as an instant app
 */
public class InstantAppDetector {

  private static Boolean cachedInstantApp;
  private static Context appContext;

  /**
   * method for detecting whether the app is running as an instant app
   */
  public static synchronized boolean isInstantApp(Context context) {
    Context applicationContext = context.getApplicationContext();
    // The cached answer holds only for the application context it was computed with; an empty
    // cache or a different context triggers a fresh query.
    if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
      cachedInstantApp = null;
      cachedInstantApp = SdkVersions.isAtLeastO()
          ? applicationContext.getPackageManager().isInstantApp()
          : checkInstantAppRuntimeSupervisor(context);
      appContext = applicationContext;
    }
    return cachedInstantApp;
  }

  /**
   * Checks if this app is running as an Instant App using the supervisor runtime. Note: This
   * should only be called when {@link SdkVersions#isAtLeastO()} is false.
   */
  private static boolean checkInstantAppRuntimeSupervisor(Context context) {
    try {
      // Before O, being able to load the supervisor runtime class is what marks the app as an
      // instant app.
      context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
      return Boolean.TRUE;
    } catch (ClassNotFoundException e) {
      return Boolean.FALSE;
    }
  }
}
