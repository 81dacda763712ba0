// Stand-in for the Mobile Ads SDK's entry point: there is no ad network to start here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

  public static void initialize(Context context) {
    Log.d("MobileAds", "initialized");
  }
}
