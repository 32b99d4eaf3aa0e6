/*
 * Receives the device id from getOpenUDID and enriches a stored event. It copies the event's
 * fields and adds the device id, user ids, advertising ids, country, language and app version and
 * build, then builds a new event and hands it to the consumer. Because put skips null values, a
 * field already on the event keeps its old value when the lookup returns null.
 */
package metrics;

import util.StringUtils;
import app.analytics.AppInfo;
import app.device.DeviceIds;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.mygames.MyGamesUtils;
import games.my.mrgs.utils.optional.Consumer;


public final class DeviceInfoCallback implements MRGSDevice.CallbackOpenUDID
{
    public final Consumer callback;
    public final MetricEvent event;

    public DeviceInfoCallback(MetricEvent event, Consumer callback)
    {
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void result(String deviceId) {
        final MetricEvent.EventBuilder builder = new MetricEvent.EventBuilder(this.event);

        builder.put(deviceId, "deviceId");
        builder.put(MRGSUsers.getInstance().getCurrentUserId(), "userId");
        builder.put(MyGamesUtils.retrieveUserId(), "mygamesUserId");

        builder.put(DeviceIds.getAdvertisingId(), "idfa");
        builder.put(DeviceIds.getSecondaryAdvertisingId(), "idfv");

        builder.put(MRGSDevice.getInstance().getCountry(), "country");
        builder.put(MRGSDevice.getInstance().getLanguage(), "language");
        builder.put(AppInfo.getInstance().getVersion(), "appVersion");
        builder.put(AppInfo.getInstance().getBuild(), "appBuild");

        final String appsflyerId = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerUid();
        // The AppsFlyer id is added only when it is non-empty, because an empty string would
        // otherwise pass put's null check.
        if (StringUtils.isNotEmpty(appsflyerId)) {
            builder.put(appsflyerId, "appsflyerId");
        }

        callback.accept(builder.build());
    }
}
