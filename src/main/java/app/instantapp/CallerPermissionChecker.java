/*
 * Answers questions about installed packages and about the process making the current binder call,
 * using the context's PackageManager, AppOpsManager and Binder's calling uid. Most methods pass
 * straight through to PackageManager and rethrow NameNotFoundException for an unknown package. The
 * two caller checks combine several queries. isCallerInstantApp splits on whether the caller is
 * this process: it uses InstantAppDetector's cached result for itself and a uid-to-name lookup for
 * anyone else. isCallerPackage checks whether a uid owns a package, through AppOps on KitKat and
 * later or by scanning the uid's package list before that.
 */
package app.instantapp;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import platform.SdkVersions;

/**
 * Wraps package manager and permission queries for a context.
 */
public class CallerPermissionChecker {
    /**
     * Every query goes through this context, which is set once in the constructor and is readable
     * by subclasses.
     */
    protected final Context context;

    public CallerPermissionChecker(Context context) {
        this.context = context;
    }

    public int checkCallingOrSelfPermission(String permName) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. During a binder call it
        // checks the caller; otherwise it checks this process itself.
        return context.checkCallingOrSelfPermission(permName);
    }

    @ResultIgnorabilityUnspecified
    public int checkPackagePermission(String permission, String packageName) {
        // The check is keyed by package name rather than uid, so the result does not depend on who
        // is currently calling.
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0 fetch only the basic ApplicationInfo, which is all getApplicationLabel needs.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        return context.getPackageManager().getApplicationLabel(appInfo);
    }

    @ResultIgnorabilityUnspecified
    public androidx.core.util.Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName)
            throws PackageManager.NameNotFoundException {
        // One lookup feeds both the label and the icon, so they always come from the same
        // ApplicationInfo.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
        return androidx.core.util.Pair.create(context.getPackageManager().getApplicationLabel(info),
                context.getPackageManager().getApplicationIcon(info));
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
    
    public boolean isCallerInstantApp() {
        boolean isInstantApp;
        // Outside a binder call the calling uid equals this process's uid, so that case also takes
        // the local, cached detector path.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
          isInstantApp = InstantAppDetector.isInstantApp(context);
        } else {
          if (SdkVersions.isAtLeastO()) {
            // getNameForUid returns null for a uid that maps to no package, and that case is
            // reported as not an instant app.
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                isInstantApp = context.getPackageManager().isInstantApp(packageName);
            } else {
                isInstantApp = false;
            }
        } else {
            // Before Android O there is no PackageManager.isInstantApp(String), so a caller from
            // another process is always reported as not an instant app.
            isInstantApp = false;
          }
        }
        return isInstantApp;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isCallerPackage(int callingUid, String packageName) {
        // AppOpsManager.checkPackage returns normally when the uid owns the package and throws
        // SecurityException otherwise, which becomes false here.
        if (SdkVersions.isAtLeastKitKat()) {
            AppOpsManager appOpsManager = null;
            try {
                // A missing service throws NullPointerException, which the catch below does not handle.
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(callingUid, packageName);
                return true;
            } catch (SecurityException securityException) {
                return false;
            }
        }
        // Pre-KitKat path: list every package that shares the uid and match by name. A null
        // package name or an unknown uid (null list) gives false. Example: a uid owning {"a","b"}
        // with packageName "b" returns true on the second iteration.
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        if (packageName == null || packages == null) {
            return false;
        }
        for (int i = 0; i < packages.length; i++) {
            if (packageName.equals(packages[i])) {
                return true;
            }
        }
        return false;
    }
}
