// Stand-in for an outside SDK's start-up call on the main screen: nothing to start here.
package l5;

import android.content.Context;

public final class e_2 {

  public static void p(Context context) {
  }
}
