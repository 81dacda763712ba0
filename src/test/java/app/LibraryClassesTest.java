/*
 * Robolectric tests of library classes: a permission checker that answers for this app and not for
 * another package, an instant-app detector that caches its answer per application context, the
 * not-roaming network controller fed by shadowed connectivity, a random source tied to the
 * thread's generator, and the data-binding mapper's dependencies.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import androidx.core.util.Pair;
import androidx.databinding.DataBinderMapper;

import app.instantapp.CallerPermissionChecker;
import app.instantapp.InstantAppDetector;
import app.network.NetworkNotRoamingController;

import core.NetworkRoamingState;

import executor.TrackerSet;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import model.NetworkRequestState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import random.ThreadLocalRandomSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final String own = app.getPackageName();
  /**
   * A package the Robolectric package manager does not know, used to get denied and not-found
   * answers.
   */
  private final String other = "studio.example.other";

  @Test
  public void callerPermissionCheckerAnswersForThisAppAndNotForAnother() throws Exception {
    CallerPermissionChecker checker = new CallerPermissionChecker(app);
    // Robolectric grants no permissions by default, so INTERNET is granted here while CAMERA stays
    // denied.
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    assertEquals(PackageManager.PERMISSION_GRANTED, checker.checkCallingOrSelfPermission(Manifest.permission.INTERNET));
    assertEquals(PackageManager.PERMISSION_DENIED, checker.checkCallingOrSelfPermission(Manifest.permission.CAMERA));
    assertEquals(PackageManager.PERMISSION_GRANTED, checker.checkPackagePermission(Manifest.permission.INTERNET, own));
    assertEquals(PackageManager.PERMISSION_DENIED, checker.checkPackagePermission(Manifest.permission.INTERNET, other));
    assertEquals(own, checker.getAppInfo(own, 0).packageName);
    // The label comes from the app's manifest resources as Robolectric loads them.
    assertEquals("Electricity Cost", checker.getAppLabel(own).toString());
    Pair<CharSequence, Drawable> labelAndIcon = checker.getAppLabelAndIcon(own);
    assertEquals("Electricity Cost", labelAndIcon.first.toString());
    assertNotNull(labelAndIcon.second);
    assertEquals(own, checker.getPackageInfo(own, 0).packageName);
    // An unknown package throws NameNotFoundException rather than returning null.
    assertThrows(PackageManager.NameNotFoundException.class, () -> checker.getAppLabel(other));
    assertFalse(checker.isCallerInstantApp());
    assertTrue(checker.isCallerPackage(Process.myUid(), own));
    assertFalse(checker.isCallerPackage(Process.myUid(), other));
  }

  @Test
  public void instantAppDetectorCachesItsAnswerPerApplicationContext() {
    assertFalse(InstantAppDetector.isInstantApp(app));
    // The package is marked instant only after a first answer; the next call still returns false,
    // which shows the first result was cached.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(own).applicationInfo.privateFlags |=
        ApplicationInfo.PRIVATE_FLAG_INSTANT;
    assertFalse(InstantAppDetector.isInstantApp(app));
    // A wrapper that returns itself as its own application context is a different cache key, so it
    // gets a fresh lookup that sees the instant flag.
    Context otherApplication = new ContextWrapper(app) {
      @Override
      public Context getApplicationContext() {
        return this;
      }
    };
    assertTrue(InstantAppDetector.isInstantApp(otherApplication));
  }

  @Test
  public void notRoamingRequestIsHeldBackUnlessConnectedAndNotRoaming() {
    NetworkNotRoamingController controller = new NetworkNotRoamingController(app, new TrackerSet());
    NetworkRequestState notRoaming = new NetworkRequestState(NetworkRoamingState.NOT_ROAMING);
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A connected mobile network whose last two arguments set it available and connected; it
    // starts out not roaming.
    NetworkInfo network = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
    shadowOf(manager).setActiveNetworkInfo(network);
    assertFalse(controller.isConstrained(notRoaming));
    // Roaming is switched on in the network the manager already reports, and the next check sees
    // it because each check reads the tracker again.
    network.setRoaming(true);
    assertTrue(controller.isConstrained(notRoaming));
    // A METERED request does not need the not-roaming constraint, so it is not held back even
    // while roaming.
    assertFalse(controller.isConstrained(new NetworkRequestState(NetworkRoamingState.METERED)));
    // With no active network the not-roaming flag is false, so the request is held back again.
    shadowOf(manager).setActiveNetworkInfo(null);
    assertTrue(controller.isConstrained(notRoaming));
  }

  @Test
  public void threadLocalRandomSourceDrawsFromTheThreadsGeneratorWithinBounds() {
    ThreadLocalRandomSource source = new ThreadLocalRandomSource();
    // The source wraps the current thread's ThreadLocalRandom.
    assertSame(ThreadLocalRandom.current(), source.getImpl());
    for (int i = 0; i < 100; i++) {
      // The upper bound is exclusive, so every roll falls between 1 and 6.
      int roll = source.nextInt(1, 7);
      assertTrue(roll >= 1 && roll < 7);
    }
  }

  @Test
  public void dataBinderMapperDependsOnTheBaseAdaptersMapper() {
    // The app's generated mapper lists exactly one dependency, the base adapters' mapper.
    List<DataBinderMapper> mappers = new elvanex.DataBinderMapperImpl().collectDependencies();
    assertEquals(1, mappers.size());
    assertTrue(mappers.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
  }
}
