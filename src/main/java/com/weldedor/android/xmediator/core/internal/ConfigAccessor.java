/*
 * Read access to one configured entry: adapter name, priority, instance id, key, value and label,
 * plus two boolean lookups by integer that return boxed values.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ConfigAccessor {
    String getAdapterName();

    int getPriority();

    String getInstanceId();

    String getKey();

    String getValue();

    String getLabel();

    Boolean isFlagSet(int flag);

    Boolean isEnabledAt(int index);
}
