/*
 * Runnable that calls one of two static methods of a_2 with the stored monitor: case_id 0 calls a,
 * and any other value calls b.
 */
package app.midi;

import com.mbridge.msdk.config.component.midi.monitor.a_2;

public final class MonitorTask
    implements Runnable
{

    public MonitorTask(a_2 monitor, int i)
    {
        case_id = i;
        this.monitor = monitor;
    }

    @Override
    public final void run()
    {
        switch (case_id)
        {
            case 0:
                a_2.a(monitor);
                return;
            default:
                a_2.b(monitor);
                return;
        }
    }

    public final int case_id;
    public final a_2 monitor;
}
