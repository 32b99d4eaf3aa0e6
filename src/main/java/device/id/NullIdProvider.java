/*
 * No-op provider used when a source is disabled or unsupported: it is never available, has no id,
 * and returns one shared NullIdInfo instead of throwing.
 */
package device.id;

import android.content.Context;

import androidx.annotation.NonNull;

public final class NullIdProvider implements IdProvider {

    public final NullIdInfo nullIdInfo = new NullIdInfo();

    @Override
    public final IdInfo getIdInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        return nullIdInfo;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final String getId() {
        return null;
    }
}
