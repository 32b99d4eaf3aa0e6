/*
 * Fires one of two playback-listener notifications, chosen only by which constructor made the
 * instance. The constructor ending in an int gives kind 0, a volume change. The one ending in a
 * boolean then an int gives kind 1, a play-when-ready change.
 */
package app.callbacks;

import events.ListenerList;

public final class ActionCallback implements ListenerList.ListenerEvent {

    public final int kind;

    public ActionCallback(PlaybackListener.EventInfo component, int height, boolean dispatched) {
        this.kind = 0;
    }

    public ActionCallback(PlaybackListener.EventInfo component, boolean a, int ordinal) {
        this.kind = 1;
    }

    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0:
                ((PlaybackListener) listener).onVolumeChanged();
                break;
            default:
                ((PlaybackListener) listener).onPlayWhenReadyChanged();
                break;
        }
    }
}
