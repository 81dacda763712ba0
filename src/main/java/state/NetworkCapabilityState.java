/*
 * Holds two immutable flags, whether a network is connected and whether it is not roaming, so that
 * a constraint check reads them from one snapshot.
 */
package state;

/**
 * The network state that constraints are checked against.
 */
public final class NetworkCapabilityState {

  private final boolean connected;
  private final boolean notRoaming;

  public NetworkCapabilityState(boolean connected, boolean notRoaming) {
    this.connected = connected;
    this.notRoaming = notRoaming;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isNotRoaming() {
    return notRoaming;
  }
}
