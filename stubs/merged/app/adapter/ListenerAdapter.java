/*
 * Stand-in for a merged-lambda listener class: only the form that the built code creates. Kind 26
 * is the identifier provider used when user anonymization is on: it never has an identifier.
 */
package app.adapter;

import android.content.Context;

import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;

public final class ListenerAdapter implements AdvertisingProvider {
    public final int kind;

    public ListenerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }
}
