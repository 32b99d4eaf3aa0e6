/*
 * Immutable value holding a request's events and extra bytes, whose equality, hash and text forms
 * use the byte array's contents rather than its identity.
 */
package transport.backend;

import java.util.Arrays;

import events.EventData;

public final class BackendRequest extends BackendRequestBase {
    public final Iterable<EventData> events;
    public final byte[] extras;
    @Override
    public Iterable<EventData> getEvents() {
        return this.events;
    }

    @Override
    public byte[] getExtras() {
        return this.extras;
    }

    // Not meant to be called; always fails.
    public BackendRequest() {
        throw null;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof BackendRequestBase) {
            BackendRequestBase other = (BackendRequestBase)object;
            // Equal to any BackendRequestBase with equal events and byte-equal extras;
            // Arrays.equals also treats two null extras as equal.
            return !this.events.equals(other.getEvents()) ? false :
                    Arrays.equals((byte[])this.extras, other instanceof BackendRequest ? ((BackendRequest)other).extras : other.getExtras());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal requests hash alike: (1000003 ^ events hash) *
        // 1000003 ^ Arrays.hashCode(extras).
        int h1 = 1000003;
        h1 ^= this.events.hashCode();
        h1 *= 1000003;
        h1 ^= Arrays.hashCode(this.extras);
        return h1;
    }

    @Override
    public String toString() {
        StringBuilder sb = android.support.v4.media.d.a("BackendRequest{events=");
        sb.append(this.events);
        sb.append(", extras=").append(Arrays.toString(this.extras));
        sb.append("}");
        return sb.toString();
    }

    public BackendRequest(Iterable events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

}
