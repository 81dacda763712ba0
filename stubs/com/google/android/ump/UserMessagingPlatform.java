// Stand-in for the User Messaging Platform's forms: the consent form records consent, the privacy
// options form is a dialog; each reports no error when it is done.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.Consumer;

public final class UserMessagingPlatform {

  public static ConsentInformation getConsentInformation(Context context) {
    return new ConsentInformation(context);
  }

  public static void loadAndShowConsentFormIfRequired(Activity activity, Consumer<FormError> onDone) {
    PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
        .putBoolean(ConsentInformation.CONSENT_KEY, true).apply();
    new Handler(Looper.getMainLooper()).post(() -> onDone.accept(null));
  }

  public static void showPrivacyOptionsForm(Activity activity, Consumer<FormError> onDone) {
    new AlertDialog.Builder(activity)
        .setTitle("Privacy options")
        .setPositiveButton("Close", null)
        .setOnDismissListener(dialog -> onDone.accept(null))
        .show();
  }
}
