/*
 * Runs the app as a scripted session. start keeps a stack of activity controllers; open pushes a
 * new screen and moves the old one through pause and stop; settle steps the looper in 100 ms
 * slices and hands each started intent either to open or to a printed page line. tap and print
 * both act on top, the newest screen that is not finishing, and on the latest showing dialog. The
 * screens list is the only state, and leave empties it between launches.
 */
package elvanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import links.LinksServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the device's part. Starts the app from its manifest in Robolectric, runs its
 * timers and background work on Robolectric's clock, follows the activities that it starts and
 * prints what the screen shows. Run by the README's start command: -Dlaunches=N opens the app N
 * times on the same data, -Dtaps="id id back ..." then taps views or menu items of the last launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Controllers in start order; finished ones stay in the list until leave, so top skips those
   * that are finishing.
   */
  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

  @Test
  public void start() throws Exception {
    // The local links server is started so that link fetches during launch reach it.
    LinksServer.start();
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    // Integer.getInteger returns 1 when the property is missing or is not a number.
    int launches = Integer.getInteger("launches", 1);
    for (int launch = 1; launch <= launches; launch++) {
      if (launch > 1) {
        leave();
      }
      open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
      settle(10000);
      print("launch " + launch);
    }
    // Splitting the trimmed property on whitespace gives one empty token when no taps are given,
    // which the isEmpty check skips.
    for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
      if (!tap.isEmpty()) {
        tap(tap);
        settle(1000);
        print("tap " + tap);
      }
    }
  }

  private void open(Intent intent) throws ClassNotFoundException {
    Activity top = top();
    if (top != null) {
      // The newest screen is paused before the new one is set up and stopped after it, in the
      // order of a real activity switch.
      screens.get(screens.size() - 1).pause();
    }
    // asSubclass throws ClassCastException if the named class is not an Activity.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    screens.add(Robolectric.buildActivity(type, intent).setup());
    if (top != null) {
      screens.get(screens.size() - 2).stop();
    }
  }

  /** The user leaves the app: every screen closes, as on a later launch from the launcher. */
  private void leave() {
    // Closing takes each screen to destroyed; a still-showing dialog is dismissed so that dialog()
    // no longer returns it on the next launch.
    for (ActivityController<? extends Activity> screen : screens) {
      screen.close();
    }
    screens.clear();
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private void settle(long millis) throws ClassNotFoundException {
    // Time moves in 100 ms slices so that screens started midway are opened and their timers run
    // in the same span; settle(1000) makes ten passes, and a millis of 250 would make three.
    for (long done = 0; done < millis; done += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
        // Intents with a component are app screens; those without, such as store or web pages, are
        // only printed as their data URI.
        if (intent.getComponent() != null) {
          open(intent);
        } else {
          System.out.println("opened page: " + intent.getData());
        }
      }
    }
  }

  /**
   * Returns the newest screen that is not finishing, or null when there are no screens or all of
   * them are finishing.
   */
  private Activity top() {
    for (int i = screens.size() - 1; i >= 0; i--) {
      if (!screens.get(i).get().isFinishing()) {
        return screens.get(i).get();
      }
    }
    return null;
  }

  private Dialog dialog() {
    // getLatestDialog keeps returning a dismissed dialog, so only a showing one counts.
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  private void tap(String name) {
    Activity top = top();
    // back goes straight to the top screen; other names are looked up first as app ids and then as
    // framework ids.
    if (name.equals("back")) {
      top.onBackPressed();
      return;
    }
    int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
    if (id == 0) {
      id = app.getResources().getIdentifier(name, "id", "android");
    }
    // A showing dialog takes the tap in place of the screen beneath it.
    View view = dialog() != null ? dialog().findViewById(id) : top.findViewById(id);
    // An EditText only takes focus, so later keypad taps fill it; other views are clicked; with no
    // view found, the id is tried as an options menu item, and only a visible item is selected.
    if (view instanceof EditText) {
      view.requestFocus();
    } else if (view != null) {
      view.performClick();
    } else {
      PopupMenu popup = new PopupMenu(top, top.getWindow().getDecorView());
      top.onCreateOptionsMenu(popup.getMenu());
      MenuItem item = popup.getMenu().findItem(id);
      if (item != null && item.isVisible()) {
        top.onOptionsItemSelected(item);
      } else {
        System.out.println("not on screen: " + name);
      }
    }
  }

  /**
   * Prints the top screen's class and visible views, then any showing dialog's views, then the
   * latest toast text.
   */
  private void print(String step) {
    Activity top = top();
    System.out.println("== after " + step + ": " + (top == null ? "app closed" : top.getClass().getSimpleName()));
    if (top != null) {
      printViews(top.getWindow().getDecorView(), "  ");
    }
    if (dialog() != null) {
      System.out.println("  dialog:");
      printViews(dialog().getWindow().getDecorView(), "    ");
    }
    if (ShadowToast.getTextOfLatestToast() != null) {
      System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
    }
  }

  private void printViews(View view, String indent) {
    // A hidden view hides its whole subtree, so the walk stops here.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String name = view.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(view.getId());
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // Text views print their text in quotes, or their hint when the text is empty; one with
      // neither is skipped.
      String shown = text.getText().length() > 0 ? "\"" + text.getText() + "\"" : "(hint: " + text.getHint() + ")";
      if (text.getText().length() > 0 || text.getHint() != null) {
        System.out.println(indent + name + " " + shown);
      }
    } else if (view.getId() >>> 24 == 0x7f) {
      System.out.println(indent + name);
    }
    // Children print at the same indent, so the output is a flat list in layout order.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printViews(((ViewGroup) view).getChildAt(i), indent);
      }
    }
  }
}
