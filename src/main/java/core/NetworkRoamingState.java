package core;

/**
 * The network types that a request can require.
 */
public enum NetworkRoamingState {
  NOT_REQUIRED,
  CONNECTED,
  UNMETERED,
  NOT_ROAMING,
  METERED
}
