/*
 * Builds suppliers that read the device's active network from ConnectivityManager when asked and
 * turn it into a NetworkCapabilityState. Each factory keeps only the application context.
 */
package trackers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.function.Supplier;

import executor.TrackerSet;

import state.NetworkCapabilityState;

/**
 * Gives trackers of the device's current network state.
 */
public final class NetworkTrackerFactory {

  private final Context context;

  private NetworkTrackerFactory(Context context) {
    // The application context is kept so the factory does not hold a shorter-lived context, such
    // as an activity, for as long as it lives.
    this.context = context.getApplicationContext();
  }

  public static NetworkTrackerFactory getInstance(Context context, TrackerSet trackerSet) {
    return new NetworkTrackerFactory(context);
  }

  public Supplier<NetworkCapabilityState> getNetworkTracker() {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The manager is looked up once, but each get() reads the active network again; with no active
    // network both flags are false, so a missing network counts as neither connected nor
    // non-roaming.
    return () -> {
      NetworkInfo network = manager.getActiveNetworkInfo();
      return new NetworkCapabilityState(network != null && network.isConnected(),
          network != null && !network.isRoaming());
    };
  }
}
