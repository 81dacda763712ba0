// Stand-in for the Mobile Ads SDK's interstitial ad: loading fails offline and otherwise delivers
// an ad; showing it puts up a toast, then reports showed and dismissed.
package s2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import h2.f_2;
import h2.k_2;
import h2.l_2;

import utils.ConnectivityUtils;

public class a_2 {

  private k_2 callback;

  public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
    boolean online = ConnectivityUtils.isConnected(context);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (online) {
        loadCallback.b(new a_2());
      } else {
        loadCallback.a(new l_2("No network to load ad " + adUnitId));
      }
    });
  }

  public void c(k_2 callback) {
    this.callback = callback;
  }

  public void e(Activity activity) {
    Toast.makeText(activity, "Interstitial ad", Toast.LENGTH_SHORT).show();
    callback.e();
    new Handler(Looper.getMainLooper()).post(callback::b);
  }
}
