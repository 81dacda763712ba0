// Stand-in for AppCompat's ActionBar: each setter sets one display option of the framework's bar.
package androidx.appcompat.app;

public class ActionBar {

  private final android.app.ActionBar bar;

  ActionBar(android.app.ActionBar bar) {
    this.bar = bar;
  }

  public void r(boolean enabled) {
    bar.setDisplayHomeAsUpEnabled(enabled);
  }

  public void s(boolean enabled) {
    bar.setDisplayShowHomeEnabled(enabled);
  }

  public void t(boolean enabled) {
    bar.setDisplayShowTitleEnabled(enabled);
  }
}
