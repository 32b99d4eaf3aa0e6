/*
 * Holds an event kind, an object, a string and two longs, and replays them to one listener when
 * invoked. Kind 0 ignores the stored data and fires three decoder-initialized notifications on a
 * playback listener. Any other kind reads the target as an analytics event time and passes it, the
 * string and both longs to a static collector helper.
 */
package app.callbacks;

import events.ListenerList;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class EventCallback implements ListenerList.ListenerEvent, ListenerSet.Event {

    public final int kind;

    public final Object target;
    public final String field;
    public final long fromMs;
    public final long toMs;

    public EventCallback(Object target, String payload, long begin, long end, int ordinal) {
        this.kind = ordinal;
        this.target = target;
        this.field = payload;
        this.fromMs = begin;
        this.toMs = end;
    }

    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0:
                {
                    PlaybackListener target = (PlaybackListener) listener;
                    // The three notifications go to the same listener in this fixed order on every
                    // kind 0 invoke.
                    target.onDecoderInitialized();
                    target.onDecoderInitializedCompat();
                    target.onAnyDecoderInitialized();
                    break;
                }
            default:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                String payload = this.field;
                long largeNumber = this.fromMs;
                long largeNumber2 = this.toMs;
                AnalyticsListener listener2 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.U(eventTime, payload, largeNumber, largeNumber2, listener2);
                break;
        }
    }
}
