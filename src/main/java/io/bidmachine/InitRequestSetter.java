/*
 * Callback that writes a received value into an InitRequest builder: type 0 sets the model and any
 * other type sets hwv.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import io.bidmachine.protobuf.InitRequest;
import io.bidmachine.util.Consumer2;

public final class InitRequestSetter implements Consumer2 {

    public final int type;
    public final InitRequest.Builder builder;

    public InitRequestSetter(InitRequest.Builder builder, int type) {
        this.type = type;
        this.builder = builder;
    }

    @Override
    public void execute(@NonNull Object value) {
        switch (type) {
            case 0:
                builder.setModel((String) value);
                break;
            default:
                builder.setHwv((String) value);
                break;
        }
    }

}
