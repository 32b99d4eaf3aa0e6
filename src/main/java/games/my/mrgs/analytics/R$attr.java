/*
 * Declares a final class with no fields, constructors or methods.
 */
package games.my.mrgs.analytics;

public final class R$attr {
}
