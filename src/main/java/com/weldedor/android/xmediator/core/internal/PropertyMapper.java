/*
 * One-argument function that sets a boolean custom property under a string key, with the
 * constructor choosing the target. The (String, boolean) form sets id 0 and applies the property
 * to a CustomProperties.Builder through UserPropertiesManager.putBoolean. The (boolean, String)
 * form sets id 1 and passes its values on to BidMachine.n.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.CustomProperties;

import io.bidmachine.BidMachine;

import kotlin.jvm.functions.Function1;

public final /* synthetic */ class PropertyMapper implements Function1 {
    public final /* synthetic */ int $r8$classId;
    public final String key;
    public final boolean flag;

    public PropertyMapper(String key, boolean flag) {
        this.$r8$classId = 0;
        this.key = key;
        this.flag = flag;
    }

    /**
     * The argument is cast to the type that the id expects, so passing the wrong object throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                return UserPropertiesManager.putBoolean(this.key, this.flag, (CustomProperties.Builder) obj);
            default:
                String customKey = this.key;
                io.bidmachine.internal.a_2 bidMachineParams = (io.bidmachine.internal.a_2) obj;
                return BidMachine.n(this.flag, customKey, bidMachineParams);
        }
    }

    public PropertyMapper(boolean flag, String key) {
        this.$r8$classId = 1;
        this.flag = flag;
        this.key = key;
    }
}
