/*
 * Empty marker type; FileLoadTask holds its LoadingState owner through it.
 */
package games.my.mrgs.advertising.internal;

public interface LoadOwner {
}
