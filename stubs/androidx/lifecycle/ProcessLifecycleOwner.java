// Stand-in for lifecycle-process's ProcessLifecycleOwner (served only as an AAR): tells its
// observers onStart when the app's first activity starts, and again whenever the app comes back
// to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onStart of DefaultLifecycleObserver is sent here, unlike the real owner, which also
 * dispatches resume, pause and a delayed stop.
 */
public class ProcessLifecycleOwner extends Lifecycle
    implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

  private static ProcessLifecycleOwner instance;
  private final Application application;
  private final List<LifecycleObserver> observers = new ArrayList<>();
  private int startedActivities;

  private ProcessLifecycleOwner(Application application) {
    this.application = application;
    application.registerActivityLifecycleCallbacks(this);
  }

  public static synchronized ProcessLifecycleOwner get() {
    Application application = ActivityThread.currentApplication();
    if (instance == null || instance.application != application) {
      instance = new ProcessLifecycleOwner(application);
    }
    return instance;
  }

  @Override
  public Lifecycle getLifecycle() {
    return this;
  }

  /**
   * Unlike the real lifecycle, a newly added observer is not brought up to the current state here.
   */
  @Override
  public void addObserver(LifecycleObserver observer) {
    observers.add(observer);
  }

  @Override
  public void removeObserver(LifecycleObserver observer) {
    observers.remove(observer);
  }

  /**
   * Never RESUMED here, though the real owner reaches it.
   */
  @Override
  public State getCurrentState() {
    return startedActivities > 0 ? State.STARTED : State.CREATED;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (startedActivities++ == 0) {
      for (LifecycleObserver observer : new ArrayList<>(observers)) {
        if (observer instanceof DefaultLifecycleObserver) {
          ((DefaultLifecycleObserver) observer).onStart(this);
        }
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedActivities--;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
