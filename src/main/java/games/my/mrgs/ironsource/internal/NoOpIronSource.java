package games.my.mrgs.ironsource.internal;

import games.my.mrgs.ironsource.MRGSIronSource;

/**
 * Default delegate that does nothing until the module sets the real implementation.
 *
 * @see MRGSIronSourceImpl
 */
public final class NoOpIronSource extends MRGSIronSource { }
