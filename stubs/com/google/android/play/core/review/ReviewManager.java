// Stand-in for Play's in-app review service: a request succeeds only for an app that the Play
// Store installed, and launching the flow completes.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ReviewManager {

  private final Context context;

  ReviewManager(Context context) {
    this.context = context.getApplicationContext();
  }

  public Task<ReviewInfo> requestReviewFlow() {
    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    boolean fromPlayStore = "com.android.vending".equals(installer);
    return new Task<>(fromPlayStore, fromPlayStore ? new ReviewInfo() : null);
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return new Task<>(true, null);
  }
}
