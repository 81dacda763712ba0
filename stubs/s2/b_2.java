// Stand-in for the Mobile Ads SDK's interstitial load callback: a failed, b loaded.
package s2;

import h2.l_2;

public abstract class b_2 {

  public abstract void a(l_2 loadAdError);

  public abstract void b(a_2 ad);
}
