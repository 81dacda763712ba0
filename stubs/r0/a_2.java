// Stand-in for the multidex installer: on the JVM every class is already on the class path.
package r0;

import android.content.Context;

public final class a_2 {

  public static void l(Context context) {
  }
}
