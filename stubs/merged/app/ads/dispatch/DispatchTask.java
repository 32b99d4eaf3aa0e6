/*
 * Stand-in for a merged helper Runnable: the form that the MRGS device code creates, kind 5, which
 * hands the cached geo-IP answer to one caller.
 */
package app.ads.dispatch;

import games.my.mrgs.internal.GeoIpInfoImpl;
import games.my.mrgs.internal.GeoIpInfoLoader;
import games.my.mrgs.utils.optional.BiConsumer;

public final class DispatchTask implements Runnable {
    private final Object target;
    private final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        ((BiConsumer) argument).accept(new GeoIpInfoImpl(((GeoIpInfoLoader) target).geoIpInfo), null);
    }
}
