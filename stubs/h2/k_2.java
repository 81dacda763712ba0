// Stand-in for the Mobile Ads SDK's full screen content callback: b dismissed, c failed to show,
// e showed.
package h2;

public abstract class k_2 {

  public void b() {}

  public void c(a_2 adError) {}

  public void e() {}
}
