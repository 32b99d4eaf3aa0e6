/*
 * Concrete TransferTrackerBase with no behaviour of its own.
 */
package games.my.mrgs.analytics.internal;

public final class TransferTracker extends TransferTrackerBase {
}
