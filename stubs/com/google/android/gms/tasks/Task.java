// Stand-in for Play services' Task: a finished task whose listeners run on the main thread after
// the call.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class Task<TResult> {

  private final boolean successful;
  private final TResult result;

  public Task(boolean successful, TResult result) {
    this.successful = successful;
    this.result = result;
  }

  public Task<TResult> addOnCompleteListener(Consumer<Task<TResult>> listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.accept(this));
    return this;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public TResult getResult() {
    return result;
  }
}
