// Stand-in for the Mobile Ads SDK's interstitial ad: loading fails offline and otherwise delivers
// an ad; showing it puts up a toast, then reports showed and dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import utils.ConnectivityUtils;

public class InterstitialAd {

  private FullScreenContentCallback callback;

  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback loadCallback) {
    boolean online = ConnectivityUtils.isConnected(context);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (online) {
        loadCallback.onAdLoaded(new InterstitialAd());
      } else {
        loadCallback.onAdFailedToLoad(new LoadAdError("No network to load ad " + adUnitId));
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void show(Activity activity) {
    Toast.makeText(activity, "Interstitial ad", Toast.LENGTH_SHORT).show();
    callback.onAdShowedFullScreenContent();
    new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
  }
}
