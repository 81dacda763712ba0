// Stand-in for AppCompat's AlertDialog: its Builder is the framework's.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

  public static class Builder extends android.app.AlertDialog.Builder {

    public Builder(Context context) {
      super(context);
    }

    public Builder k(CharSequence title) {
      setTitle(title);
      return this;
    }

    public Builder f(CharSequence message) {
      setMessage(message);
      return this;
    }

    public Builder i(int textId, DialogInterface.OnClickListener listener) {
      setPositiveButton(textId, listener);
      return this;
    }

    public Builder g(int textId, DialogInterface.OnClickListener listener) {
      setNegativeButton(textId, listener);
      return this;
    }

    public android.app.AlertDialog l() {
      return show();
    }
  }
}
