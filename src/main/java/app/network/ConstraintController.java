package app.network;

import java.util.function.Supplier;

import model.NetworkRequestState;

/**
 * Holds a request back while the tracked state does not meet the constraint that it needs.
 */
public abstract class ConstraintController<T> {

  private final Supplier<T> tracker;

  ConstraintController(Supplier<T> tracker) {
    this.tracker = tracker;
  }

  /** Whether the request needs this controller's constraint. */
  abstract boolean hasConstraint(NetworkRequestState request);

  /** Whether the state fails the constraint. */
  abstract boolean isCapabilityMismatch(T state);

  public boolean isConstrained(NetworkRequestState request) {
    return hasConstraint(request) && isCapabilityMismatch(tracker.get());
  }
}
