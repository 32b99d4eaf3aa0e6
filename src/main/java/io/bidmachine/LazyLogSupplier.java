/*
 * Defers building a log message until get is called, with type deciding how the source is read.
 * Type 0 treats it as a Context and returns BuildInfo for it. Type 2 treats it as a NetworkAdapter
 * and reports its SDK and adapter versions. Type 3 treats it as a TrackEventType for an event
 * dispatch line. Any other type, including 1, treats it as a NetworkConfig whose key is reported
 * as loaded from a JSON config.
 */
package io.bidmachine;

import android.content.Context;

import supplier.MessageSupplier;
import app.text.TextFormatHelper;

public final class LazyLogSupplier implements MessageSupplier, SimpleToStringHelper {

    public final int type;
    public final Object source;

    public LazyLogSupplier(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return BuildInfo.fromContext((Context) source);
            case 2:
                NetworkAdapter adapter = (NetworkAdapter) source;
                return androidx.datastore.preferences.protobuf.m0.k("Initialization completed: ",
                        adapter.obtainNetworkSdkVersion(), ", ", adapter.getAdapterVersion());
            case 3:
                return "Dispatching event to server - " + (TrackEventType) source;
            default:
                return TextFormatHelper.concatCopy("Load network from json config completed successfully: ",
                        ((NetworkConfig) source).getNetworkKey());
        }
    }
}
