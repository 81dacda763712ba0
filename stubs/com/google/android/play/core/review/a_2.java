// Stand-in for Play Core's review manager factory.
package com.google.android.play.core.review;

import android.content.Context;

import review.ReviewManager;

public final class a_2 {

  public static ReviewManager a(Context context) {
    return new ReviewManager(context);
  }
}
