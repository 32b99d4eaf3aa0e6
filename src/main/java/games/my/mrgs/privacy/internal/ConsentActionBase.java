/*
 * Empty abstract base with no members, giving subclasses a common type.
 */
package games.my.mrgs.privacy.internal;

public abstract class ConsentActionBase {}
