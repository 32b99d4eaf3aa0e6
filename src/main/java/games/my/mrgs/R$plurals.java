/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package games.my.mrgs;

public final class R$plurals {
}
