// Stand-in for AppCompat's AppCompatActivity (not served as a jar): a framework Activity whose
// support action bar is the framework's action bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

  public void setSupportActionBar(Toolbar toolbar) {
    setActionBar(toolbar);
  }

  public ActionBar getSupportActionBar() {
    return getActionBar() == null ? null : new ActionBar(getActionBar());
  }
}
