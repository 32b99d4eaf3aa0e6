/*
 * Plays one clip loopCount times and presents the rounds as a single longer video. The constructor
 * installs an inner broadcaster as the base player's listener, and it forwards each event to the
 * RoundListener instances registered through setListener. On each completion before the last round
 * it announces the next round and restarts the clip, and after the last round it reports
 * completion. The roundIndex it advances is the same field getDuration and getCurrentPosition use,
 * so those values cover all rounds. Listeners that are not RoundListener are passed to the base
 * class instead.
 */
package com.bytedance.sdk.openadsdk.core.video.player;

import com.bykv.vk.openvk.media.player.impl.base.AbstractVideoPlayer;
import com.bykv.vk.openvk.media.player.api.VideoPlayer;
import com.bykv.vk.openvk.component.media.config.model.RangeEntry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopVideoPlayer extends AbstractVideoPlayer {
    /**
     * Copy-on-write so listeners can be added from other threads while events are broadcast.
     */
    private final List<RoundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of rounds to play; setLoopCount keeps it at 1 or more.
     */
    private int loopCount = 1;
    /**
     * 1-based number of the round now playing, advanced by the broadcaster and reset to 1 after
     * the last round.
     */
    private int roundIndex = 1;
    private final ListenerBroadcaster broadcaster = new ListenerBroadcaster();

    public LoopVideoPlayer() {
        // Every base-player event passes through the broadcaster before reaching the registered
        // listeners.
        super.setListener(broadcaster);
        setProgressInterval(500);
    }

    @Override
    public long getDuration() {
        long total = super.getDuration();
        // A clip of 10000 with loopCount 3 reports 30000.
        return loopCount <= 1 ? total : total * loopCount;
    }

    @Override
    public long getCurrentPosition() {
        long ahead = super.getCurrentPosition();
        if (loopCount == 1) {
            return ahead;
        }
        // Adds the length of each finished round: in round 3 of a 10000 clip, a base position of
        // 2500 becomes 2500 + 2 * 10000 = 22500.
        return ahead + (roundIndex - 1) * super.getDuration();
    }

    public int currentRound() {
        return roundIndex;
    }

    public void setLoopCount(int count) {
        // A count of 0 or below becomes 1, so the clip plays once.
        this.loopCount = Math.max(1, count);
    }

    @Override
    public void setListener(VideoPlayer.Listener listener) {
        if (listener instanceof RoundListener) {
            // Repeated registration is ignored, so each listener gets each event once.
            if (!listeners.contains(listener)) {
                listeners.add((RoundListener) listener);
            }
        } else {
            super.setListener(listener);
        }
    }

    /**
     * The private constructor means only the enclosing player creates it, as its single
     * base-player listener.
     */
    public class ListenerBroadcaster implements VideoPlayer.Listener {
        private ListenerBroadcaster() {
        }

        @Override
        public void onCompletion(VideoPlayer config) {
            // Restart playback until all loop rounds are played, then report completion.
            roundIndex++;
            // With loopCount 2, the first completion moves to round 2 and restarts, and the second
            // moves to 3, which exceeds 2, so the index resets to 1 and completion is reported.
            if (roundIndex > loopCount) {
                roundIndex = 1;
                for (RoundListener l : listeners) {
                    l.onCompletion(config);
                }
            } else {
                for (RoundListener l : listeners) {
                    l.onRoundAdvanced(roundIndex, loopCount);
                }
                // Listeners hear about the new round before playback restarts.
                restart();
            }
        }

        @Override
        public void onStarted(VideoPlayer config) {
            for (RoundListener l : listeners) {
                l.onStarted(config);
            }
        }

        @Override
        public void onPaused(VideoPlayer config) {
            for (RoundListener l : listeners) {
                l.onPaused(config);
            }
        }

        @Override
        public void onProgress(VideoPlayer config, long time, long total) {
            // Time and total are forwarded as received, with no round offset added.
            for (RoundListener l : listeners) {
                l.onProgress(config, time, total);
            }
        }

        @Override
        public void onEvent(VideoPlayer config, int event) {
            for (RoundListener l : listeners) {
                l.onEvent(config, event);
            }
        }

        @Override
        public void onStopped(VideoPlayer config) {
            for (RoundListener l : listeners) {
                l.onStopped(config);
            }
        }

        @Override
        public void onPrepared(VideoPlayer config) {
            for (RoundListener l : listeners) {
                l.onPrepared(config);
            }
        }

        @Override
        public void onSeekComplete(VideoPlayer config, boolean complete) {
            for (RoundListener l : listeners) {
                l.onSeekComplete(config, complete);
            }
        }

        @Override
        public void onError(VideoPlayer config, int errCode) {
            for (RoundListener l : listeners) {
                l.onError(config, errCode);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer config, int width, int height, int size) {
            for (RoundListener l : listeners) {
                l.onVideoSizeChanged(config, width, height, size);
            }
        }

        @Override
        public void onRangeResult(VideoPlayer config, RangeEntry result) {
            for (RoundListener l : listeners) {
                l.onRangeResult(config, result);
            }
        }

        @Override
        public void onInfo(VideoPlayer config, int what, int extra) {
            for (RoundListener l : listeners) {
                l.onInfo(config, what, extra);
            }
        }

        @Override
        public void onPositionUpdate(VideoPlayer config, long position) {
            for (RoundListener l : listeners) {
                l.onPositionUpdate(config, position);
            }
        }
    }

    /**
     * Adds a callback for the start of each later round, called with index from 2 up to loopCount.
     */
    public interface RoundListener extends VideoPlayer.Listener {
        void onRoundAdvanced(int index, int loopCount);
    }
}
