/*
 * Holds a 256-entry int table, six int counters, a flag and a delegate picked by the constructor
 * id: 2 gives Transport((byte) 0, 5), 1 gives zm0, and any other id gives DefaultDelegate. The
 * counters start at 0 and the flag at false.
 */
package table;

import com.google.android.gms.internal.ads.zm0;

import delegate.DefaultDelegate;

import transport.Transport;

public final class TableHolder {
    public final Object delegate;
    public final int[] lookupTable;
    public int count, mask, stop, position, limit, bits;
    public boolean ready;

    public TableHolder(int id) {
        switch (id) {
            case 2:
                delegate = new Transport((byte) 0, 5);
                lookupTable = new int[256];
                return;
            case 1:
                delegate = new zm0();
                lookupTable = new int[256];
                return;
            default:
                delegate = new DefaultDelegate();
                lookupTable = new int[256];
                return;
        }
    }

}
