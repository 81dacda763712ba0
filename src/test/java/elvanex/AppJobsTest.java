/*
 * Robolectric tests that drive the app's screens and background jobs end to end: a splash launch
 * through consent and ads, the calculator keypad, back presses, the links dialog, the options
 * menu, the review prompt, the foreground ad and the banner animation. Shared static helpers fake
 * connectivity, move the main looper's clock, open the calculator and read the next started page,
 * and LinksFetchTest reuses them. Async tasks run inline, so background work finishes before each
 * assertion.
 */
package elvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.ui.StringIds;
import app.ui.ViewIds;

import elvanex.data.MyApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // AsyncTask work runs synchronously on the calling thread, so fetches and jobs finish before
    // the next line runs.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Views are put in touch mode, as on a device the user has touched.
    ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
  }

  /**
   * Moves the paused main looper's clock forward by millis and runs every task that falls due
   * within that span.
   */
  static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Online means a connected Wi-Fi network; offline means no active network at all, which the
   * connectivity helpers read as disconnected.
   */
  static void setOnline(Context context, boolean online) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
  }

  static ActivityMainMenu openCalculator() {
    // setup() takes the activity through create, start, resume and visible; the one second of
    // idling lets work posted during launch run.
    ActivityMainMenu activity = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
    idle(1000);
    return activity;
  }

  /**
   * Pops the next activity started from the application and returns its data URI for browser
   * pages, its class name for screens, or null when nothing was started.
   */
  static String nextPage() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return intent == null ? null : String.valueOf(intent.getData() != null ? intent.getData() : intent.getComponent().getClassName());
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void tap(Activity activity, int... ids) {
    for (int id : ids) {
      activity.findViewById(id).performClick();
    }
  }

  private static PopupMenu optionsMenu(Activity activity) {
    // A popup menu stands in for the action bar, so that onCreateOptionsMenu can fill it and item
    // visibility can be checked.
    PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
    activity.onCreateOptionsMenu(popup.getMenu());
    return popup;
  }

  /**
   * Reads a private field by reflection; getDeclaredField searches only the owner's own class, not
   * its superclasses.
   */
  private static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private ActivityController<SplashActivity> launch() {
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    // Ten seconds of looper time lets the splash screen's delayed work finish before the test
    // looks at it.
    idle(10000);
    return splash;
  }

  @Test
  public void launchPassesConsentThenShowsTheAdFromTheSecondLaunchOn() {
    ActivityController<SplashActivity> first = launch();
    // The first launch finishes the splash and opens the calculator with no ad toast; the second
    // launch shows the interstitial, here as a toast, before the same navigation.
    assertTrue(first.get().isFinishing());
    first.close();
    assertEquals(ActivityMainMenu.class.getName(), nextPage());
    assertNull(ShadowToast.getTextOfLatestToast());

    launch().close();
    assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
    assertEquals(ActivityMainMenu.class.getName(), nextPage());
  }

  @Test
  public void offlineLaunchOpensTheCalculatorWhenConsentFails() {
    // Offline, the launch still reaches the calculator, and first_connection is not set to false.
    setOnline(app, false);
    launch();
    assertEquals(ActivityMainMenu.class.getName(), nextPage());
    assertTrue(app.getSharedPreferences("my_preferences", 0).getBoolean("first_connection", true));
  }

  @Test
  public void keypadFillsTheFocusedInputAndResultsFollow() {
    ActivityMainMenu activity = openCalculator();
    // The test relies on the three inputs having consecutive ids, so input1 + 1 and input1 + 2 are
    // the second and third fields.
    int input1 = activity.getResources().getIdentifier("valTxt_1", "id", activity.getPackageName());
    tap(activity, ViewIds.dialogButtonE);
    // After one keypad tap the dialogItemY result shows 0 before any field is filled.
    assertEquals("0", text(activity, ViewIds.dialogItemY));
    tap(activity, ViewIds.dialogButtonD, ViewIds.dialogButtonD);
    activity.findViewById(input1 + 1).requestFocus();
    tap(activity, ViewIds.dialogButtonI);
    activity.findViewById(input1 + 2).requestFocus();
    tap(activity, ViewIds.dialogButtonD, ViewIds.dialogButtonO, ViewIds.dialogButtonF, ViewIds.dialogButtonO);
    // Partway through entry the dialogItemY result is empty.
    assertEquals("", text(activity, ViewIds.dialogItemY));

    // The last tap completes the entry; the inputs 100, 5 and 0.2 and the fixed values of the six
    // results are then checked.
    tap(activity, ViewIds.dialogButtonN);
    assertEquals("100", text(activity, input1));
    assertEquals("5", text(activity, input1 + 1));
    assertEquals("0.2", text(activity, input1 + 2));
    assertEquals("0.02", text(activity, ViewIds.dialogItemY));
    assertEquals("0.1", text(activity, ViewIds.dialogItemX));
    assertEquals("3.04", text(activity, ViewIds.dialogItemZ));
    assertEquals("36.5", text(activity, ViewIds.dialogMenuItemC));
    assertEquals("0.5", text(activity, ViewIds.dialogMenuItemD));
  }

  @Test
  public void secondBackPressWithinTwoSecondsOpensLinksOnlineAndClosesOffline() throws Exception {
    ActivityMainMenu activity = openCalculator();
    activity.onBackPressed();
    // The first back press only shows a toast and opens no dialog; a second press straight after
    // it opens the links dialog.
    assertEquals(activity.getString(StringIds.backPressToast), ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
    activity.onBackPressed();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    ShadowDialog.getLatestDialog().dismiss();
    // Real time is slept rather than the looper idled, so the two-second window has passed on the
    // wall clock and the next press opens no dialog.
    Thread.sleep(2100);
    activity.onBackPressed();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    setOnline(activity, false);
    // This press comes within two seconds of the last one, and offline it finishes the activity
    // instead of showing links.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linksDialogShowsStoredTitlesAndOpensTheirPages() {
    // Opened offline and then switched online, so the titles and links the dialog shows are the
    // ones this test stores.
    setOnline(app, false);
    ActivityMainMenu activity = openCalculator();
    setOnline(app, true);
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("title1", "Compass")
        .putString("link1", "studio.example.compass").putString("title3", "Notes").commit();
    shadowOf(activity).clickMenuItem(ViewIds.linksMenuItem);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The link buttons have consecutive ids from trad1; slot 2 has no title and is hidden, while
    // slot 3 has a title but no link and is still shown.
    int button1 = activity.getResources().getIdentifier("trad1", "id", activity.getPackageName());
    assertEquals("Compass", ((TextView) dialog.findViewById(button1)).getText().toString());
    assertEquals(View.GONE, dialog.findViewById(button1 + 1).getVisibility());
    assertEquals(View.VISIBLE, dialog.findViewById(button1 + 2).getVisibility());
    // Tapping a link opens its store page and dismisses the dialog.
    dialog.findViewById(button1).performClick();
    assertEquals("https://play.google.com/store/apps/details?id=studio.example.compass", nextPage());
    assertFalse(dialog.isShowing());

    // With preferences cleared there are no links, so the link area is hidden; share opens this
    // app's own store page, and finish closes the activity.
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    shadowOf(activity).clickMenuItem(ViewIds.linksMenuItem);
    dialog = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, dialog.findViewById(ViewIds.dialogLayout).getVisibility());
    dialog.findViewById(ViewIds.shareButton).performClick();
    assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextPage());
    dialog.findViewById(ViewIds.finishButton).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void optionsMenuItemsOpenTheirPages() {
    setOnline(app, false);
    // The rate item is hidden when the calculator opens offline and shown when it opens online.
    assertFalse(optionsMenu(openCalculator()).getMenu().findItem(ViewIds.rateMenuItem).isVisible());
    setOnline(app, true);
    ActivityMainMenu activity = openCalculator();
    PopupMenu menu = optionsMenu(activity);
    assertTrue(menu.getMenu().findItem(ViewIds.rateMenuItem).isVisible());

    // Rate opens an AlertDialog and links a plain Dialog; settingsMenuItem then opens this app's
    // store page, shareMenuItem the privacy policy and privacyMenuItem the developer page.
    activity.onOptionsItemSelected(menu.getMenu().findItem(ViewIds.rateMenuItem));
    assertEquals(AlertDialog.class, ShadowDialog.getLatestDialog().getClass());
    activity.onOptionsItemSelected(menu.getMenu().findItem(ViewIds.linksMenuItem));
    assertEquals(Dialog.class, ShadowDialog.getLatestDialog().getClass());
    activity.onOptionsItemSelected(menu.getMenu().findItem(ViewIds.settingsMenuItem));
    assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextPage());
    activity.onOptionsItemSelected(menu.getMenu().findItem(ViewIds.shareMenuItem));
    assertEquals("http://studio.example/privacy_policy?app=ElectricityCost", nextPage());
    activity.onOptionsItemSelected(menu.getMenu().findItem(ViewIds.privacyMenuItem));
    assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", nextPage());
  }

  @Test
  public void fifthLaunchAsksForAReviewOnceAndFallsBackToTheRateDialog() {
    // Four launches show no dialog; the fifth shows the rate dialog, accepting it opens the store
    // page, and a sixth launch leaves that same dialog as the latest, so it is not shown again.
    for (int launch = 1; launch <= 4; launch++) {
      openCalculator();
    }
    assertNull(ShadowDialog.getLatestDialog());
    openCalculator();
    AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(rate.isShowing());
    rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // idle(0) runs only the tasks already due, such as the work the click posted.
    idle(0);
    assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextPage());
    openCalculator();
    assertEquals(rate, ShadowDialog.getLatestDialog());
  }

  @Test
  public void reviewFlowLaunchesForAPlayStoreInstall() {
    // With the Play Store as installer and the stored launch count at 4, this launch shows no
    // dialog and logs show_rate_bar_ok as the second analytics event.
    app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("total_connect2", 4).commit();
    openCalculator();
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals("show_rate_bar_ok", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
  }

  @Test
  public void foregroundAdIsShownAtMostOnceAProcessAndExpiresAfterFourHours() throws Exception {
    MyApplication application = (MyApplication) app;
    // The ad is not ready before any launch and is ready after the splash has run.
    assertFalse(application.isAdReady());
    ActivityController<SplashActivity> splash = launch();
    assertTrue(application.isAdReady());
    // Stopping and restarting the splash brings the app back to the foreground without a second ad
    // toast.
    splash.pause().stop();
    splash.restart();
    idle(1000);
    assertNull(ShadowToast.getTextOfLatestToast());
    Object manager = field(application, "adManager");
    Field loadTime = manager.getClass().getDeclaredField("loadTimeMillis");
    loadTime.setAccessible(true);
    // Moving loadTimeMillis back 4 h (14,400,000 ms) makes the ad count as expired without
    // waiting.
    loadTime.setLong(manager, loadTime.getLong(manager) - Duration.ofHours(4).toMillis());
    assertFalse(application.isAdReady());
  }

  @Test
  public void bannerFadesOutThenTheSecondaryLayoutFadesIn() {
    // Only create() runs first, so the creation time is taken before start, resume and visible.
    ActivityController<ActivityMainMenu> controller = Robolectric.buildActivity(ActivityMainMenu.class).create();
    long created = SystemClock.uptimeMillis();
    View banner = controller.get().findViewById(ViewIds.bannerLayout);
    View secondary = controller.get().findViewById(ViewIds.layoutSecondary);
    assertEquals(View.VISIBLE, banner.getVisibility());
    controller.start().resume().visible();
    // Idles until 390 ms after creation, when the secondary layout is still gone; 20 ms more, up
    // to 410 ms, makes it visible.
    idle(created + 390 - SystemClock.uptimeMillis());
    assertEquals(View.GONE, secondary.getVisibility());
    idle(20);
    assertEquals(View.VISIBLE, secondary.getVisibility());
    // A further second lets the banner fade out and be removed while the secondary layout reaches
    // full opacity.
    idle(1000);
    assertEquals(View.GONE, banner.getVisibility());
    assertEquals(1f, secondary.getAlpha(), 0f);
  }
}
