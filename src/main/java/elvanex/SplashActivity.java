/*
 * Puts the ad consent flow, and on later runs an opening ad, in front of ActivityMainMenu.
 * onCreate asks the consent SDK for an update. On success a consent form is shown if one is
 * required; on failure the app goes straight to the menu. Ads are initialized once, either right
 * away when stored consent already allows ads or after the form closes. The first_connection
 * preference makes the first run skip the ad; later runs poll MyApplication until its ad is ready
 * or the wait runs out.
 */
package elvanex;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.LayoutIds;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import elvanex.data.MyApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity {

    private ConsentInformation consentInformation;
    /**
     * The first initializeMobileAds call sets this, so the immediate path and the consent callback
     * can't both initialize.
     */
    private final AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutItem);

        this.requestConsentAndAds();
    }

    /* -------------------- Consent & Ads -------------------- */

    private void requestConsentAndAds() {
        ConsentRequestParameters consentRequestParameters =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                consentRequestParameters,
                this::requestConsentUpdate, // onConsentInfoUpdateSuccess
                this::onConsentFormFailed  // onConsentInfoUpdateFailed
        );

        // Checked without waiting for the update above, using consent stored earlier. When that
        // consent permits ads, initialization starts before the update returns.
        if (consentInformation.canRequestAds()) {
            initializeMobileAds();
        }
    }

    private void requestConsentUpdate() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                this::onConsentUpdated
        );
    }

    private void onConsentUpdated(FormError formError) {
        if (formError != null) {
            Log.w("ContentValues", String.format("%s: %s",
                    formError.getErrorCode(),
                    formError.getMessage()));
        }

        // First run: record it and go to the menu without initializing ads.
        if (getBooleanPref("first_connection", true)) {
            getSharedPreferences("my_preferences", MODE_PRIVATE).edit().putBoolean("first_connection", false).apply();
            navigateToMain();
        } else {
            initializeMobileAds();
        }
    }

    private void onConsentFormFailed(FormError formError) {
        Log.w("ContentValues", String.format("%s: %s",
                formError.getErrorCode(),
                formError.getMessage()));

        navigateToMain();
    }

    private boolean getBooleanPref(String key, boolean defaultValue) {
        return getSharedPreferences("my_preferences", MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    private void initializeMobileAds() {
        if (mobileAdsInitialized.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this);

        if (getBooleanPref("first_connection", true)) {
            getSharedPreferences("my_preferences", MODE_PRIVATE).edit().putBoolean("first_connection", false).apply();
            navigateToMain();
        } else {
            showAppOpenAdWithDelay();
        }
    }

    /* -------------------- Ad Logic -------------------- */

    private void showAppOpenAdWithDelay() {
        Application app = getApplication();

        if (!(app instanceof MyApplication)) {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            navigateToMain();
            return;
        }

        scheduleAdCheck(app, 3000);
    }

    // Schedule ad check
    private void scheduleAdCheck(Application app, int delay) {
        // new Handler() binds to the calling thread's looper, so each check runs back on that
        // thread.
        new Handler().postDelayed(
                () -> tryShowAppOpenAd(app, delay),
                delay
        );
    }

    // Show the ad once it is ready, otherwise check again later or give up
    private void tryShowAppOpenAd(Application app, int delay) {
        MyApplication myApp = (MyApplication) app;

        if (myApp.isAdReady()) {
            // MyApplication.showAd calls navigateToMain when the ad closes or fails to show. It
            // also calls it at once if the ad is no longer usable by the time of this call.
            myApp.showAd(
                    SplashActivity.this,
                    this::navigateToMain
            );
        } else if (delay < 6000) {
            int nextDelay = delay + 2000;
            scheduleAdCheck(app, nextDelay);
        } else {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        // finish removes the splash screen, so Back from the menu doesn't come back here.
        Intent intent = new Intent(this, ActivityMainMenu.class);
        startActivity(intent);
        finish();
    }
}
