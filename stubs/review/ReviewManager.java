// Stand-in for Play's in-app review service: a request succeeds only for an app that the Play
// Store installed, and launching the flow completes.
package review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;

import tasks.ReviewTaskResult;

public class ReviewManager {

  private final Context context;

  public ReviewManager(Context context) {
    this.context = context.getApplicationContext();
  }

  public ReviewTaskResult requestReviewFlow() {
    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    boolean fromPlayStore = "com.android.vending".equals(installer);
    return new ReviewTaskResult(fromPlayStore, fromPlayStore ? new ReviewInfo() : null);
  }

  public ReviewTaskResult launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return new ReviewTaskResult(true, null);
  }
}
