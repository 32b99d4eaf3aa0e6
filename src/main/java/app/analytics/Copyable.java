/*
 * Types that can hand back a copy of themselves through copy().
 */
package app.analytics;

public interface Copyable
{
    Copyable copy();
}
