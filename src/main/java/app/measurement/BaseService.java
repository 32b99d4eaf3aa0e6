/*
 * Base callback for an AppMeasurementService: its final execute() takes the service's helper,
 * passes it to AppMeasurementService.checkInitialized and then calls a0 on it.
 */
package app.measurement;

import app.callback.AdFailureCallback;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.o8_2;

public abstract class BaseService extends AdFailureCallback {

    public BaseService(AppMeasurementService appMeasurementService) {
        super(appMeasurementService);
        // Runs only after super has already received the service.
        Preconditions.checkNotNull(appMeasurementService);
    }

    @Override
    public final void execute() {
        o8_2 helper = ((AppMeasurementService) owner).helper;
        AppMeasurementService.checkInitialized(helper);
        helper.a0();
    }
}
