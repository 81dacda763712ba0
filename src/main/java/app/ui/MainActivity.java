/*
 * Runs the main screen. On creation it requests a consent-information update and shows the consent
 * form when one is required. The options menu routes to the store listing, the privacy options
 * form, the privacy policy page and the developer page. Up to three promoted links are fetched
 * remotely by LinksFetchTask, stored in preferences as title1..3 and link1..3, and read back by
 * showLinksDialog. That dialog opens on a quick second back press or from the menu. A launch
 * counter in preferences triggers one in-app review request, falling back to a rate dialog when
 * the review flow cannot start.
 */
package app.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import utils.AppUtils;
import utils.ConnectivityUtils;
import utils.HttpClient;
import utils.ViewAnimator;

public class MainActivity extends AppCompatActivity {

  /**
   * Time in ms of the last back press that showed the toast. Starting at 0 makes the first press
   * always show it.
   */
  private long lastBackPressTime = 0;
  private Toolbar toolbar;
  private ActionBar actionBar;
  private ConsentInformation consentInformation;
  private FirebaseAnalytics analytics;
  /**
   * Set true in onStart and false in onStop and onDestroy.
   */
  protected boolean isResumed;

  private static boolean isNotBlank(String value) {
    return !AppUtils.isBlank(value);
  }
  
  private static void logConsentFormError(FormError err) {
    if (err != null) {
      Log.w(ContentValues.TAG, String.format("%s: %s", err.getErrorCode(), err.getMessage()));
    }
  }

  private static void logPrivacyOptionsFormError(FormError err) {
    if (err != null) {
      Log.w(ContentValues.TAG, String.format("%s: %s", err.getErrorCode(), err.getMessage()));
    }
  }
  
  private void logConsentInfoFailure(FormError err) {
      Log.w(ContentValues.TAG, String.format("%s: %s", err.getErrorCode(), err.getMessage()));
  }

  protected void fetchRemoteLinks() {
    // refetch when the last fetch is 30 days old or no title is stored
    boolean shouldRefresh = AppUtils.isOlderThanDays(this, "last_launch", 30);
    // A blank title1 also forces a fetch. last_launch is written only after a response parses, so
    // a failed fetch leaves the stamp unchanged.
    if (shouldRefresh || AppUtils.isBlank(AppUtils.getPreference(this, "title1", ""))) {
      new LinksFetchTask().execute();
    }
  }

  public boolean isPrivacyOptionsRequired() {
    // consentInformation is assigned in onCreate, so this must not be called before onCreate has
    // run.
    return consentInformation.getPrivacyOptionsRequirementStatus()
        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
  }

  @Override
  public void onBackPressed() {
    // Example: with lastBackPressTime 0, the first press exceeds 2000 ms and shows the toast. A
    // second press 1500 ms later opens the links dialog, while one 2500 ms later shows the toast
    // again.
    boolean didSkipWaitingLongEnough = (System.currentTimeMillis() - lastBackPressTime) > 2000L;
    if (didSkipWaitingLongEnough) {
      Toast.makeText(this, getResources().getString(StringIds.backPressToast), Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    } else {
      showLinksDialog();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
        .setTagForUnderAgeOfConsent(false)
        .build();
    // Kept in a field because isPrivacyOptionsRequired reads it later, each time the menu is
    // built.
    consentInformation = UserMessagingPlatform.getConsentInformation(this);
    // Consent info arrives asynchronously; showConsentFormIfRequired runs on success and
    // logConsentInfoFailure on failure.
    consentInformation.requestConsentInfoUpdate(this, consentRequestParameters,
        this::showConsentFormIfRequired,
        this::logConsentInfoFailure);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(MenuIds.menuMain, menu);
    // The rate item is visible only while privacy options are REQUIRED. This is evaluated each time
    // the menu is created.
    menu.findItem(ViewIds.rateMenuItem).setVisible(isPrivacyOptionsRequired());
    return true;
  }

  @Override
  protected void onDestroy() {
    isResumed = false;
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();

    // affiche le dialog moreapps
    if (id == ViewIds.linksMenuItem) {
      showLinksDialog();
      return true;
    }
    if (id == ViewIds.settingsMenuItem) {
      openStorePage();
      return true;
    }

    if (id == ViewIds.rateMenuItem) {
      // The form's callback receives only an error, and a null error is ignored by
      // logPrivacyOptionsFormError.
      UserMessagingPlatform.showPrivacyOptionsForm(this, MainActivity::logPrivacyOptionsFormError);
      return true;
    }
    if (id == ViewIds.shareMenuItem) {
      openPrivacyPolicy();
      return true;
    }
    if (id == ViewIds.privacyMenuItem) {
      Intent devAppsIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
      startActivity(devAppsIntent);
      return true;
    }
    // Ids not matched above, such as Home/Up, fall through to the superclass handler.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart() {
    isResumed = true;
    super.onStart();
  }

  @Override
  protected void onStop() {
    isResumed = false;
    super.onStop();
  }

  protected void setupToolbar() {
    // The content view containing toolbarId must already be set, since findViewById searches it.
    toolbar = findViewById(ViewIds.toolbarId);
    setSupportActionBar(this.toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
  }

  /********
   * Banners
   */

  public void showBanner() {
    LinearLayout adsLayout = findViewById(ViewIds.bannerLayout);
    adsLayout.setVisibility(View.VISIBLE);
    // Alpha is forced to 1 so the banner is fully opaque whatever its earlier state.
    adsLayout.setAlpha(1.0f);
  }

  public void animateBanner() {
    final LinearLayout adsLayout = findViewById(ViewIds.bannerLayout);
    final LinearLayout appWide = findViewById(ViewIds.layoutSecondary);
    ViewAnimator.animateOut(adsLayout);
    // The secondary layout animates in 400 ms after the banner starts animating out. The
    // no-argument Handler posts to the calling thread's Looper, so this must run on a thread that
    // has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ViewAnimator.animateIn(appWide);
      }
    }, 400);
  }

  public void openStorePage() {
    AppUtils.openStoreListing(this, getApplicationContext().getPackageName());
  }

  public void requestReview() {
    // analytics is assigned only here, and onReviewFlowComplete uses it, so the review flow must
    // start through this method.
    analytics = FirebaseAnalytics.getInstance(this);
    analytics.logEvent("show_rate_bar", null);
    ReviewManager manager = ReviewManagerFactory.create(this);
    Task<ReviewInfo> request = manager.requestReviewFlow();
    // The request completes asynchronously; the same manager instance is captured so it can launch
    // the flow.
    request.addOnCompleteListener(task -> onReviewFlowComplete(manager, task));
  }

  public void openAppPage(String packageName) {
    AppUtils.openStoreListing(this, packageName);
  }

  public void openPrivacyPolicy() {
    Intent privacyIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://studio.example/privacy_policy?app=" + getString(StringIds.privacyPolicyTitle)));
    startActivity(privacyIntent);
  }
  
  /**
   * The launch result is not used, and nothing follows it whatever it reports.
   */
  private static void ignoreReviewResult(Task<Void> reviewResult) {
    
  }

  
  private void onReviewFlowComplete(ReviewManager manager, Task<ReviewInfo> task) {
    if (task.isSuccessful()) {
      analytics.logEvent("show_rate_bar_ok", null);
      ReviewInfo reviewInfo = task.getResult();
      manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(MainActivity::ignoreReviewResult);
    } else {
      // There was some problem, continue regardless of the result or show a dialog
      analytics.logEvent("show_rate_bar_ko", null);
      // When no ReviewInfo is available, the custom rate dialog is shown instead.
      showRateDialog();
    }
  }

  private void showConsentFormIfRequired() {
    // Loads the form and shows it only when consent is required; a form error is only logged.
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, MainActivity::logConsentFormError);
  }

  /*****
   * Launches
   */

  protected void incrementLaunchCount() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    int l = prefs.getInt("total_connect2", 0);
    // Example: a stored 3 becomes 4 with no review. A stored 4 requests a review and stores 5. A
    // stored 5 or more returns early, so the counter stops at 5.
    if (l >= 4) {
      // past the fourth launch the counter stops; exactly at four the review is requested
      if (l != 4) {
        return;
      }
      requestReview();
    }
    l++;
    prefs.edit().putInt("total_connect2", l).apply();
  }

  protected void showRateDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

    dialogBuilder.setTitle(getString(StringIds.privacyPolicyTitle));
    dialogBuilder.setMessage(Html.fromHtml(getString(StringIds.rateDialogMessage)));
    dialogBuilder.setPositiveButton(StringIds.rateButtonLabel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        openStorePage();
      }
    });
    // The empty listener only lets the dialog close.
    dialogBuilder.setNegativeButton(StringIds.laterButtonLabel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    dialogBuilder.show();
  }

  /**
   * AppWall
   */
  private void showLinksDialog() {
    // Without connectivity the activity finishes instead, so a quick second back press while
    // offline closes the screen.
    if (!ConnectivityUtils.isConnected(this)) {
      finish();
      return;
    }
    final Dialog dialogLinks = new Dialog(this);
    dialogLinks.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogLinks.setContentView(LayoutIds.rateDialogLayout);
    dialogLinks.setCancelable(true);
    AppUtils.setDialogSize(dialogLinks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout linksLayout = (LinearLayout) dialogLinks.findViewById(ViewIds.dialogLayout);
    // Each of the three slots pairs titleN with linkN from preferences, falling back to string
    // resources when a key was never stored.
    String[] titles = new String[3];
    String[] links = new String[3];
    for (int i = 0; i < 3; i++) {
      int i2 = i + 1; // preference vars are 1 indexed
      titles[i] = AppUtils.getPreference(this, "title" + i2, getString(StringIds.defaultLinkText));
      links[i]  = AppUtils.getPreference(this, "link"  + i2, getString(StringIds.defaultLinkTitle));
      // Buttons are looked up by the resource names trad1, trad2 and trad3, resolved at runtime in
      // setupLinkButton.
      setupLinkButton(dialogLinks, "trad" + i2, titles[i], links[i]);
    }
    // The whole links area is hidden when all three titles are blank and shown when any one of
    // them is not.
    linksLayout.setVisibility(!Arrays.stream(titles).anyMatch(MainActivity::isNotBlank) ? View.GONE : View.VISIBLE);
    TextView linksMessage = (TextView) dialogLinks.findViewById(ViewIds.dialogMessageText);
    linksMessage.setText(Html.fromHtml(getString(StringIds.linksDialogBody)));
    // shareButton opens this app's store page and finishButton closes the activity.
    AppUtils.bindButton(this, dialogLinks, ViewIds.shareButton,
          this::openStorePage);
    AppUtils.bindButton(this, dialogLinks, ViewIds.finishButton, this::finish);
    dialogLinks.show();
  }

  private void setupLinkButton(final Dialog dialogLinks, String id, String title, final String appPackage) {
    // getIdentifier maps a resource name to its id and returns 0 when no such resource exists.
    int buttonId = getResources().getIdentifier(id, "id", this.getPackageName());
    final Button btnLink = (Button) dialogLinks.findViewById(buttonId);
    btnLink.setText(title);
    // A blank title hides its button with GONE, so an empty slot takes no space.
    if (AppUtils.isBlank(title)) {
      btnLink.setVisibility(View.GONE);
    } else {
      btnLink.setVisibility(View.VISIBLE);
    }
    // Each button captures its own package; a click opens that listing and dismisses the dialog.
    btnLink.setOnClickListener(view -> onDialogLinkClicked(appPackage, dialogLinks, view));
  }

  private void onDialogLinkClicked(final String appPackage, final Dialog dialogLinks, View view) {
    openAppPage(appPackage);
    dialogLinks.dismiss();
  }

  /**
   * doInBackground runs off the main thread and onPostExecute runs on it, so preference writes
   * happen after the request ends. As an inner class it holds a reference to the activity.
   */
  public class LinksFetchTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... args) {
      try {
        JSONObject preParam = new JSONObject();
        preParam.put("package", getApplicationContext().getPackageName());
        // Locale is stored as an object and serialised through toString, for example en_US.
        preParam.put("lang", Locale.getDefault());
        return HttpClient.post("https://www.links.studio.example/api/link", preParam);
      } catch (Exception e) {
        // The failure text is not a JSON object, so parsing it in onPostExecute throws and no
        // preference changes.
        return "Exception: " + e.getMessage();
      }
    }

    @Override
    protected void onPostExecute(String file_url) {
      if (file_url != null) {
        try {
          JSONObject json = new JSONObject(file_url);

          // Only keys present in the response are overwritten; absent ones keep their stored
          // values.
          String[] keys = new String[]{"title1", "link1", "title2", "link2", "title3", "link3"};
          for (String key: keys) {
            if (json.has(key)) {
              AppUtils.putPreference(getApplicationContext(),  key,  json.getString(key));
            }
          }
          // The stamp is written only after every key is stored, so a parse or read failure leaves
          // it unchanged and the next fetchRemoteLinks call may retry.
          AppUtils.putPreference(getApplicationContext(), "last_launch", new Date().getTime());
        } catch (Exception e) {
        }
      }
    }
  }
}
