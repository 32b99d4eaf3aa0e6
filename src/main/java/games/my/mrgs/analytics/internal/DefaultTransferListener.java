package games.my.mrgs.analytics.internal;

import games.my.mrgs.internal.TransferManager;

/**
 * Implements {@link games.my.mrgs.internal.MRGSTransferManager.TransferListener} through
 * {@link TransferListenerBase} to hook into MRGS transfers.
 */
public final class DefaultTransferListener extends TransferListenerBase {
}
