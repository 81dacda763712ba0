/*
 * Tests the link fetch that runs at calculator launch against a local HTTPS links server: a fresh
 * fetch stores links that the links dialog then shows, while recent stored links and an
 * unreachable server both leave stored titles in place. Each test starts its own server and stops
 * it afterwards, and opens screens through AppJobsTest's helpers.
 */
package elvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.ui.ViewIds;

import com.sun.net.httpserver.HttpsServer;

import links.LinksServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LinksFetchTest {

  private final SharedPreferences preferences =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  private HttpsServer server;

  @Before
  public void setUp() throws Exception {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    server = LinksServer.start();
  }

  @After
  public void tearDown() {
    // stop(0) closes the server at once, without waiting for open exchanges to finish.
    server.stop(0);
  }

  @Test
  public void launchFetchesTheLinksThatTheDialogShows() {
    ActivityMainMenu activity = AppJobsTest.openCalculator();
    // The launch stores the fetched first link.
    assertEquals("studio.example.flashlight", preferences.getString("link1", null));
    // The fetch time is stored as wall-clock time, checked to within one minute.
    assertEquals(System.currentTimeMillis(), preferences.getLong("last_launch", 0), 60000);

    // The first link button shows the fetched title and opens that link's store page.
    shadowOf(activity).clickMenuItem(ViewIds.linksMenuItem);
    Dialog dialog = ShadowDialog.getLatestDialog();
    Button first = dialog.findViewById(activity.getResources().getIdentifier("trad1", "id", activity.getPackageName()));
    assertEquals("Flashlight", first.getText().toString());
    first.performClick();
    assertEquals("https://play.google.com/store/apps/details?id=studio.example.flashlight", AppJobsTest.nextPage());
  }

  @Test
  public void storedLinksStayWhenRecentOrWhenTheServerIsUnreachable() {
    // A fetch recorded one second ago is recent, so the launch keeps the stored title.
    long lastFetch = System.currentTimeMillis() - 1000;
    preferences.edit().putString("title1", "Compass").putLong("last_launch", lastFetch).commit();
    AppJobsTest.openCalculator();
    assertEquals("Compass", preferences.getString("title1", null));

    server.stop(0);
    // Moving the stamp back a further 31 days (31 × 86,400,000 ms) makes it old; with the server
    // stopped the title stays, the stamp is unchanged and no link1 is written.
    lastFetch -= 31 * 86400000L;
    preferences.edit().putLong("last_launch", lastFetch).commit();
    AppJobsTest.openCalculator();
    assertEquals("Compass", preferences.getString("title1", null));
    assertEquals(lastFetch, preferences.getLong("last_launch", 0));
    assertFalse(preferences.contains("link1"));
  }
}
