/*
 * Holds one interstitial ad for the whole process and shows it to activities. onCreate stores the
 * application context, registers for activity and process lifecycle events, and builds the ad
 * manager, which reads that context. onActivityStarted records the latest started activity unless
 * an ad is showing. When the process returns to the foreground, onStart shows the ad there at most
 * once per process lifetime. SplashActivity instead polls isAdReady and calls showAd itself. Loads
 * start only when a show finds no usable ad, and again after each ad is dismissed or fails to
 * show.
 */
package elvanex.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import app.ui.StringIds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Static so the inner manager can read it; it is assigned in onCreate before the manager is
     * built.
     */
    private static Context appContext;
    private InterstitialAdManager adManager;
    private Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On older platforms, MultiDex.install must run here, before classes from secondary dex
        // files are needed.
        MultiDex.install(this);
    }

    /**
     * ProcessLifecycleOwner calls this when the app as a whole comes to the foreground, not once
     * per activity.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        adManager.showAdIfNotShown(currentActivity);
    }

    public boolean isAdReady() {
        return adManager.isAdAvailable();
    }

    public void showAd(Activity activity, AdDismissListener listener) {
        adManager.showAd(activity, listener);
    }

    /* -------------------- Nested Ad Manager -------------------- */

    public interface AdDismissListener {
        void onAdClosed();
    }

    /**
     * loading blocks duplicate requests while one is in flight. showing is set by the show
     * callback and cleared on dismiss or failure. shownInSession gates the automatic foreground
     * show.
     */
    private class InterstitialAdManager {
        private final String adUnitId;
        private InterstitialAd interstitialAd;
        private boolean loading;
        private boolean showing;
        private long loadTimeMillis = 0;
        private boolean shownInSession = false;

        public InterstitialAdManager() {
            this.adUnitId = appContext.getString(StringIds.stringAppName);
            this.interstitialAd = null;
            this.loading = false;
            this.showing = false;
        }

        /**
         * A loaded ad counts as usable for only 4 hours. Older ones are treated as missing, and
         * showAd then requests a fresh one.
         */
        private boolean isAdAvailable() {
            return interstitialAd != null && wasLoadedWithin(4L);
        }

        private void loadAd(Context context) {
            // Returns when a request is already in flight or a fresh ad is held, so repeated calls
            // make at most one request.
            if (loading || isAdAvailable()) {
                return;
            }
            loading = true;

            AdRequest request = new AdRequest.Builder().build();

            InterstitialAd.load(context, adUnitId, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load only clears the flag and schedules no retry; the next showAd
                    // that finds no ad starts one.
                    loading = false;
                    Log.d("InterstitialAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    loading = false;
                    // This timestamp drives the 4-hour freshness check in wasLoadedWithin.
                    loadTimeMillis = new Date().getTime();
                    Log.d("InterstitialAdManager", "onAdLoaded.");
                }
            });
        }

        /**
         * shownInSession is set after the attempt even when no ad was ready. A first foreground
         * with no loaded ad therefore uses up the automatic show and only starts a load.
         */
        private void showAdIfNotShown(Activity activity) {
            if (shownInSession) {
                Log.d("InterstitialAdManager", "Ad already shown in this session.");
                return;
            }

            showAd(activity, new AdDismissListener() {
                @Override
                public void onAdClosed() {

                }
            });
            shownInSession = true;
        }

        private void showAd(Activity activity, AdDismissListener listener) {
            if (showing) {
                Log.d("InterstitialAdManager", "The app open ad is already showing.");
                return;
            }

            // With no usable ad, the listener runs at once so a caller such as SplashActivity can
            // move on, and a load starts for the next request.
            if (!isAdAvailable()) {
                Log.d("InterstitialAdManager", "The app open ad is not ready yet.");
                listener.onAdClosed();
                loadAd(activity);
                return;
            }

            // Dismissal and failure both clear the ad and the showing flag, release the caller,
            // then preload the next ad with the application context rather than the activity.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    showing = false;
                    Log.d("InterstitialAdManager", "onAdDismissedFullScreenContent.");
                    listener.onAdClosed();
                    loadAd(appContext);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    showing = false;
                    Log.d("InterstitialAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    listener.onAdClosed();
                    loadAd(appContext);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    showing = true;
                    Log.d("InterstitialAdManager", "onAdShowedFullScreenContent.");
                }
            });
            interstitialAd.show(activity);
            shownInSession = true;
        }

        /**
         * For example, numHours 4 gives 14,400,000 ms; the ad stays fresh while now minus
         * loadTimeMillis is below that.
         */
        private boolean wasLoadedWithin(long numHours) {
            long maxTimeoutMillis = numHours * DateUtils.HOUR_IN_MILLIS;
            return new Date().getTime() - loadTimeMillis < maxTimeoutMillis;
        }
    }

    /* -------------------- Activity Lifecycle -------------------- */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * Activities started while an ad is showing are not recorded, so currentActivity keeps
     * pointing at the activity that hosts the ad.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (!adManager.showing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    /**
     * appContext must be assigned before the manager is built, because its constructor reads a
     * string through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new InterstitialAdManager();
        adManager.shownInSession = false;
    }
}
