// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package playgames;

/** The outcome of a sign-in check. */
public class EventFilterRecord {
    public final boolean signedIn;

    public EventFilterRecord(boolean signedIn) {
        this.signedIn = signedIn;
    }
}
