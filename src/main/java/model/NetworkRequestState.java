/*
 * Holds the network type that a request needs inside a nested Constraints object, which callers
 * read through getRequiredNetworkType. The value is set once in the constructor and cannot change
 * afterwards.
 */
package model;

import core.NetworkRoamingState;

/**
 * A request and the constraints that it needs.
 */
public final class NetworkRequestState {

  public final Constraints constraints;

  public NetworkRequestState(NetworkRoamingState requiredNetworkType) {
    constraints = new Constraints(requiredNetworkType);
  }

  public static final class Constraints {

    private final NetworkRoamingState requiredNetworkType;

    Constraints(NetworkRoamingState requiredNetworkType) {
      this.requiredNetworkType = requiredNetworkType;
    }

    public NetworkRoamingState getRequiredNetworkType() {
      return requiredNetworkType;
    }
  }
}
