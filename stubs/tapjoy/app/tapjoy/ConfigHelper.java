// Stand-in for the Tapjoy SDK's configuration helper that ContextHolder keeps.
package app.tapjoy;

public final class ConfigHelper {
}
