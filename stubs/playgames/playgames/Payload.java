// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package playgames;

/** A page of loaded players. */
public class Payload {
    public final PlayerRefBuffer buffer;

    public Payload(PlayerRefBuffer buffer) {
        this.buffer = buffer;
    }
}
