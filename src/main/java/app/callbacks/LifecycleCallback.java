/*
 * Tells a playback listener that a renderer was enabled or disabled, with the stored kind choosing
 * which.
 */
package app.callbacks;

import events.ListenerList;
import media.DecoderStats;

public final class LifecycleCallback implements ListenerList.ListenerEvent {

    public final int kind;

    /**
     * Only the ordinal is kept; the event info and decoder stats are not stored.
     */
    public LifecycleCallback(int ordinal, PlaybackListener.EventInfo source, DecoderStats message) {
        this.kind = ordinal;
    }

    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0:
                {
                    PlaybackListener target = (PlaybackListener) listener;
                    target.onRendererEnabled();
                    target.onAnyDecoderEnabled();
                    break;
                }
            // Any kind other than 0, not just 1, takes the disable path.
            default:
                {
                    PlaybackListener target = (PlaybackListener) listener;
                    target.onRendererDisabled();
                    target.onAnyDecoderDisabled();
                    break;
                }
        }
    }
}
