/*
 * Declares an empty final class with no fields or methods.
 */
package games.my.mrgs.didomi;

public final class R$color {}
