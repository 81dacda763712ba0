package executor;

/**
 * The set of trackers that controllers are built from.
 */
public final class TrackerSet {
}
