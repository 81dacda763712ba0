// Stand-in for the consent SDK's consent information: the info request fails offline and
// otherwise makes the privacy options REQUIRED; ads may be requested once consent is recorded.
package update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.Consumer;

import utils.ConnectivityUtils;

public class AppUpdateManager {

  public enum UpdateAvailability { UNKNOWN, REQUIRED }

  static final String CONSENT_KEY = "consent_recorded";

  private final SharedPreferences preferences;
  private UpdateAvailability availability = UpdateAvailability.UNKNOWN;

  AppUpdateManager(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
  }

  public void requestUpdateInfo(Activity activity, UpdateRequestConfig config, Runnable onSuccess,
      Consumer<UpdateError> onFailure) {
    boolean online = ConnectivityUtils.isConnected(activity);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (online) {
        availability = UpdateAvailability.REQUIRED;
        onSuccess.run();
      } else {
        onFailure.accept(new UpdateError(2, "No network to request consent information"));
      }
    });
  }

  public UpdateAvailability getUpdateAvailability() {
    return availability;
  }

  public boolean canRequestAds() {
    return preferences.getBoolean(CONSENT_KEY, false);
  }
}
