/*
 * Supplies an int counter. It uses ServerTimeClock's current server time, or, when that reads 0,
 * the clock's last wall time plus the value from MrgsCrypto.unixTimestamp().
 */
package ads.info;

import android.content.Context;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ServerTimeClock;
import app.tornerio.MrgsCrypto;

import java.util.function.Supplier;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

@RestrictTo(LIBRARY)
public final class CounterSupplier implements Supplier<Integer> {

    @Override
    public Integer get() {
        final Context context = MRGService.getAppContext();
        final ServerTimeClock serverTimeClock = ServerTimeClock.getInstance(context);
        final long wallTimestamp = serverTimeClock.getCurrentServerTime();
        if (wallTimestamp != 0) {
            return (int) wallTimestamp;
        }

        final int elapsedTime = MrgsCrypto.unixTimestamp();
        // The cast narrows lastWallTime alone, so the sum is done in int arithmetic.
        return (int) serverTimeClock.lastWallTime + elapsedTime;
    }

}
