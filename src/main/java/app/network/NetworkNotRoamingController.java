/*
 * Decides, for a network request, whether the not-roaming constraint applies and whether a given
 * capability state breaks it. The tracker it works with is obtained from
 * NetworkTrackerFactory.getInstance(context, trackerSet) and handed to the superclass.
 */
package app.network;

import android.content.Context;

import core.Logger;
import core.NetworkRoamingState;

import trackers.NetworkTrackerFactory;

import model.NetworkRequestState;

import state.NetworkCapabilityState;

import executor.TrackerSet;

/**
 * Controller for monitoring the network roaming state.
 */
public class NetworkNotRoamingController
    extends ConstraintController<NetworkCapabilityState> {

  private static final String TAG = Logger.createTag("NetworkNotRoamingCtrlr");

  public NetworkNotRoamingController(Context context, TrackerSet trackerSet) {
    super(NetworkTrackerFactory.getInstance(context, trackerSet).getNetworkTracker());
  }

  @Override
  boolean hasConstraint(NetworkRequestState networkState) {
    // Only requests whose required network type is NOT_ROAMING are governed by this controller.
    return networkState.constraints.getRequiredNetworkType() == NetworkRoamingState.NOT_ROAMING;
  }

  @Override
  boolean isCapabilityMismatch(NetworkCapabilityState state) {
    // Only a connected, non-roaming network satisfies the constraint; being disconnected, or
    // connected while roaming, both count as a mismatch.
    return !state.isConnected() || !state.isNotRoaming();
  }
}
