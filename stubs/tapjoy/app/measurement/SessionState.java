// Stand-in for the Tapjoy SDK's session callback type that its connect manager keeps.
package app.measurement;

public interface SessionState {
}
