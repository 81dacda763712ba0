// Stand-in for the consent SDK's forms: the consent form records consent, the privacy options
// form is a dialog; each reports no error when it is done.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.Consumer;

public final class UpdateFlowLauncher {

  public static AppUpdateManager getUpdateManager(Context context) {
    return new AppUpdateManager(context);
  }

  public static void showIfRequired(Activity activity, Consumer<UpdateError> onDone) {
    PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
        .putBoolean(AppUpdateManager.CONSENT_KEY, true).apply();
    new Handler(Looper.getMainLooper()).post(() -> onDone.accept(null));
  }

  public static void showOptions(Activity activity, Consumer<UpdateError> onDone) {
    new AlertDialog.Builder(activity)
        .setTitle("Privacy options")
        .setPositiveButton("Close", null)
        .setOnDismissListener(dialog -> onDone.accept(null))
        .show();
  }
}
