// Stand-in for the multidex installer: on the JVM every class is already on the class path.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

  public static void install(Context context) {
  }
}
