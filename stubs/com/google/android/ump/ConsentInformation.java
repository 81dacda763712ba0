// Stand-in for the User Messaging Platform's consent information: the info request fails offline
// and otherwise makes the privacy options REQUIRED; ads may be requested once consent is recorded.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.Consumer;

import utils.ConnectivityUtils;

public class ConsentInformation {

  public enum PrivacyOptionsRequirementStatus { UNKNOWN, REQUIRED }

  static final String CONSENT_KEY = "consent_recorded";

  private final SharedPreferences preferences;
  private PrivacyOptionsRequirementStatus privacyOptionsStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

  ConsentInformation(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
  }

  /**
   * The parameters are ignored in this stub, unlike the real SDK, which sends them with its
   * request.
   */
  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
      Runnable onSuccess, Consumer<FormError> onFailure) {
    boolean online = ConnectivityUtils.isConnected(activity);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (online) {
        privacyOptionsStatus = PrivacyOptionsRequirementStatus.REQUIRED;
        onSuccess.run();
      } else {
        onFailure.accept(new FormError(2, "No network to request consent information"));
      }
    });
  }

  /**
   * Never NOT_REQUIRED here, a status the real SDK can report.
   */
  public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
    return privacyOptionsStatus;
  }

  public boolean canRequestAds() {
    return preferences.getBoolean(CONSENT_KEY, false);
  }
}
