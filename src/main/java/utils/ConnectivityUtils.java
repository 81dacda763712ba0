/*
 * Reports whether an active network exists and is connected; isNetworkAvailable gives the same
 * answer as isConnected.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public final class ConnectivityUtils {

  public static boolean isConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    // With no active network, as in airplane mode, the answer is false rather than an exception.
    return network != null && network.isConnected();
  }

  public static boolean isNetworkAvailable(Context context) {
    return isConnected(context);
  }
}
