// Stand-in for Play's Task: a finished task whose listeners run on the main thread after the call.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class ReviewTaskResult {

  private final boolean successful;
  private final Object result;

  public ReviewTaskResult(boolean successful, Object result) {
    this.successful = successful;
    this.result = result;
  }

  public ReviewTaskResult addOnCompleteListener(Consumer<ReviewTaskResult> listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.accept(this));
    return this;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public Object getResult() {
    return result;
  }
}
