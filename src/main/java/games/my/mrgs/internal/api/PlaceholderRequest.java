/*
 * Empty class; RetryingHttpClient passes a new instance to the retry policy's shouldRetry.
 */
package games.my.mrgs.internal.api;

public final class PlaceholderRequest {
}
