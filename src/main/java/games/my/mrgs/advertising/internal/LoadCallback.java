/*
 * Empty marker type for download callbacks, which FileDownloadTask casts to DownloadTracker.
 */
package games.my.mrgs.advertising.internal;

public interface LoadCallback {}
