package utils;

import android.view.View;

/**
 * Fades views out and in.
 */
public final class ViewAnimator {

  /** Fades the view out, then removes it from the layout. */
  public static void animateOut(final View view) {
    view.animate().alpha(0f).withEndAction(() -> view.setVisibility(View.GONE));
  }

  public static void animateIn(View view) {
    view.setAlpha(0f);
    view.setVisibility(View.VISIBLE);
    view.animate().alpha(1f);
  }
}
