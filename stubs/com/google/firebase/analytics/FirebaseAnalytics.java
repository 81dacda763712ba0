// Stand-in for Firebase Analytics: events go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  public void logEvent(String event, Bundle params) {
    Log.i("FirebaseAnalytics", event + (params == null ? "" : " " + params));
  }
}
