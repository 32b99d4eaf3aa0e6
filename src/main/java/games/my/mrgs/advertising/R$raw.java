/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package games.my.mrgs.advertising;

public final class R$raw {
}
