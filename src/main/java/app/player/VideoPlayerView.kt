/*
 * Implements BaseVideoPlayer on top of one player object, player2, and a PlayerView that shows it
 * with its controller turned off. Operations go straight to player2 and its internal player m,
 * while events come back through the PlayerListener registered on player2 during construction.
 * loadVideo replaces whatever media player2 held with one item built from the URL, and release
 * tears down player2 and its helpers, then detaches the view from it.
 */
package app.player

import af.a0_2
import af.c0_2
import af.d_2
import af.r_2
import af.t_2
import af.u_2
import af.v
import af.w_2
import af.x_2
import af.z_2
import android.content.Context
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.e0_2
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import df.s_2
import io.bidmachine.media3.common.IllegalSeekPositionException
import io.bidmachine.media3.exoplayer.f0_2
import io.bidmachine.media3.exoplayer.h_2
import io.bidmachine.media3.exoplayer.l0_2
import io.bidmachine.media3.exoplayer.o_2
import io.bidmachine.media3.exoplayer.p_2
import io.bidmachine.media3.ui.PlayerView
import io.bidmachine.util.c_2
import java.util.Collections
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import sf.d1_2
import app.video.BaseVideoPlayer
import wf.e_2

class VideoPlayerView(context: Context) : BaseVideoPlayer(context) {

    override val playbackPosition: Long
        get() = player2.j0()

    override var volume: Float
        get() {
            player2.M0()
            return player2.a0
        }
        set(value) {
            player2.M0()
            // The value goes through s_2.g with bounds 0.0 and 1.0; when the result equals the
            // stored value the setter returns before posting anything, so repeating the same
            // volume sends no messages.
            val clamped = s_2.g(value, 0.0f, 1.0f)
            if (player2.a0 == clamped) {
                return
            }
            player2.a0 = clamped
            // The value is stored before message 32 goes to the internal player and event 22 to
            // listeners, both carrying the new value.
            player2.m.h.a(32, clamped).b()
            player2.n.e(22, com.google.android.exoplayer2.p_2(clamped, 1))
        }

    override fun seekTo(timeMs: Long) {
        player2.R(timeMs, player2.i0(), false)
    }

    override val duration: Long
        get() = player2.o0()

    /**
     * Builds one media item from the URL, turns it into a media source, removes every existing
     * holder, inserts the new one at index 0 and posts the change to the internal player.
     */
    override fun loadVideo(url: Uri) {
        val clipping = r_2()
        ImmutableMap.o<Any, Any>()
        ImmutableList.F<Any>()
        val live = u_2()
        val requestMetadata = x_2.a
        val localConfiguration = w_2(
            url,
            null,
            null,
            Collections.emptyList(),
            ImmutableList.F(),
            -9223372036854775807L,
        )
        val mediaItem = z_2(
            "",
            t_2(clipping),
            localConfiguration,
            v(live),
            c0_2.B,
            requestMetadata,
        )

        val mediaItems: List<*> = ImmutableList.T(mediaItem)
        player2.M0()
        val mediaSources = ArrayList<Any?>()
        for (i in 0 until mediaItems.size) {
            mediaSources.add(player2.s.b(mediaItems[i] as z_2))
        }
        player2.M0()
        player2.n0(player2.i0)
        player2.j0()
        player2.J++
        val holders = player2.q
        if (!holders.isEmpty()) {
            val size = holders.size
            // Removal runs from the last index down, so indices not yet visited stay valid.
            for (i in size - 1 downTo 0) {
                holders.removeAt(i)
            }
            // Drop the removed entries from the shuffle order and shift the remaining indices down
            val order = player2.N
            val shuffled = order.b
            val newShuffled = IntArray(shuffled.size - size)
            var removed = 0
            for (i in shuffled.indices) {
                var index = shuffled[i]
                // With size 2 and shuffled [2, 0, 1], entry 2 is kept and shifted to 0 at target
                // 0, while 0 and 1 are dropped, giving [0].
                if (index >= 0 && index < size) {
                    removed++
                } else {
                    val target = i - removed
                    if (index >= 0) {
                        index -= size
                    }
                    newShuffled[target] = index
                }
            }
            player2.N = d1_2(newShuffled, Random(order.a.nextLong()))
        }
        val newHolders = ArrayList<f0_2>()
        for (i in 0 until mediaSources.size) {
            val holder = f0_2(mediaSources[i] as sf.a_2, player2.r)
            newHolders.add(holder)
            holders.add(i, o_2(holder.b, holder.a))
        }
        player2.N = player2.N.a(newHolders.size)
        val timeline = l0_2(holders, player2.N)
        val empty = timeline.p()
        val windowCount = timeline.d
        if (!empty && -1 >= windowCount) {
            throw IllegalSeekPositionException(timeline)
        }
        val startIndex = timeline.a(player2.I)
        val info = player2.v0(
            player2.i0,
            timeline,
            player2.w0(timeline, startIndex, -9223372036854775807L),
        )
        var state = info.e
        // With one item, startIndex 0 and windowCount 1 give state 2; an empty timeline or a
        // startIndex at or past windowCount gives 4, and a state of 1 or a startIndex of -1 keeps
        // the state from v0.
        if (startIndex != -1 && state != 1) {
            state = if (!timeline.p() && startIndex < windowCount) 2 else 4
        }
        val newInfo = p_2.u0(info, state)
        val internalPlayer = player2.m
        val startPositionUs = s_2.M(-9223372036854775807L)
        val shuffleOrder = player2.N
        internalPlayer.h.a(
            17,
            io.bidmachine.media3.exoplayer.r_2(newHolders, shuffleOrder, startIndex, startPositionUs),
        ).b()
        // The third argument is true only when newInfo.b.a differs from the current player2.i0.b.a
        // and player2.i0.a.p() is false.
        player2.K0(
            newInfo,
            0,
            !player2.i0.b.a.equals(newInfo.b.a) && !player2.i0.a.p(),
            4,
            player2.k0(newInfo),
            -1,
            false,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun release() {
        listener = null
        val manager = audioManager
        manager.c.set(false)
        manager.a()
        val tracker = controller
        (tracker.b as AtomicBoolean).set(false)
        try {
            val cancellable: Any = tracker
            if (cancellable is c_2) {
                cancellable.a(true)
            }
        } catch (e: Throwable) {
        }
        // Any run of the controller still queued on ji.b_2.a is removed, so it cannot run after
        // release.
        ji.b_2.a.removeCallbacks(tracker)

        val builder = StringBuilder("Release ")
            .append(Integer.toHexString(System.identityHashCode(player2)))
            .append(" [AndroidXMedia3/1.7.1] [")
            .append(s_2.b)
            .append("] [")
        val version = synchronized(a0_2::class.java) {
            a0_2.b
        }
        df.a_2.u("ExoPlayerImpl", builder.append(version).append("]").toString())
        player2.M0()
        player2.C.l()
        player2.D.d(false)
        player2.E.d(false)
        val internalPlayer = player2.m
        // The check and message run under the internal player's lock; when D is already set or its
        // thread is no longer alive, release counts as done without messaging it.
        val released = synchronized(internalPlayer) {
            if (!internalPlayer.D && internalPlayer.j.thread.isAlive) {
                internalPlayer.h.e(7)
                internalPlayer.w0(e0_2(internalPlayer, 2), internalPlayer.u)
                internalPlayer.D
            } else {
                true
            }
        }
        // If D is still false afterwards, listeners get event 10 before n.d() is called.
        if (!released) {
            player2.n.e(10, io.bidmachine.ads.networks.adaptiverendering.d_2(8))
        }
        player2.n.d()
        player2.k.a.removeCallbacksAndMessages(null)
        val bandwidthMeter = player2.v
        val analytics = player2.t
        // Because the list is a CopyOnWriteArrayList, the loop iterates a snapshot, so removing
        // entries inside it does not throw; each entry for the analytics collector gets c set
        // before removal.
        val listeners = (bandwidthMeter as e_2).c.a as CopyOnWriteArrayList<wf.b_2>
        for (entry in listeners) {
            if (entry.b === analytics) {
                entry.c = true
                listeners.remove(entry)
            }
        }
        val current = player2.i0
        if (current.p) {
            player2.i0 = current.a()
        }
        val idleInfo = p_2.u0(player2.i0, 1)
        player2.i0 = idleInfo
        val resetInfo = idleInfo.c(idleInfo.b)
        player2.i0 = resetInfo
        resetInfo.q = resetInfo.s
        player2.i0.r = 0L
        val analyticsCollector = player2.t
        val handler = analyticsCollector.h
        df.a_2.k(handler)
        handler.c(com.unity3d.services.core.properties.a_2(analyticsCollector, 23))
        player2.A0()
        // Clearing S after release means a later call finds null and skips it.
        val surface = player2.S
        if (surface != null) {
            surface.release()
            player2.S = null
        }
        player2.c0 = cf.c_2.b
        playerView.player = null
    }

    override val isPlaying: Boolean
        get() = player2.G()

    override fun stopTimer() {
        player2.M0()
        // Mirrors play: both call J0 with 1, differing only in the boolean, false here and true
        // there.
        player2.J0(1, false)
    }

    override fun play() {
        player2.M0()
        player2.J0(1, true)
    }

    override fun prepare() {
        player2.y0()
    }

    override fun stop() {
        player2.M0()
        player2.H0(null)
        player2.c0 = cf.c_2(ImmutableList.F())
    }

    override val view: View
        get() = playerView

    /**
     * Declared before playerView because property initializers run in declaration order and
     * playerView's initializer reads player2; in reverse order it would still be null.
     */
    @JvmField
    val player2: p_2 =
        p_2(
            h_2(context).also {
                val mediaSourceFactory = d_2(3)
                // Each builder assignment is preceded by df.a_2.j(!it.t), and t is set to true
                // last, so any later pass through these checks sees t as true.
                df.a_2.j(!it.t)
                it.i = mediaSourceFactory
                df.a_2.j(!it.t)
                it.t = true
            },
        ).also {
            // The listener holds this view, so player events reach its callbacks as soon as
            // player2 exists, even though the view is still being constructed.
            it.n.a(PlayerListener(this@VideoPlayerView))
        }

    @JvmField
    val playerView =
        PlayerView(context, null, 0).also {
            it.player = player2
            it.useController = false
        }
}
