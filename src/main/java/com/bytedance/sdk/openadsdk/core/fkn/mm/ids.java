/*
 * Drives one native ad video: it loads a video model into a player created on demand, passes the
 * player's events to a UI controller held in fkj, and also to progress listeners, trackers and the
 * session object rjr, and it reacts to network changes. Loading goes through us(videoModel), which
 * picks the start position, prepares the controller, creates the player with the gjy listener, and
 * then calls ids(videoModel) to hand over the model and queue the start. Player callbacks post
 * their UI work to the ids_3 handler and do their reporting in place. Release goes through xnz(),
 * which frees the player and, when iim is set, resets the controller and drops all pending handler
 * work. Network changes reach the abx receiver, go on to xnz(int), may trigger ids(int,int), and
 * are passed to the listener held in mb.
 */
package com.bytedance.sdk.openadsdk.core.fkn.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.config.us_2;
import com.bytedance.sdk.component.utils.px;
import com.bytedance.sdk.component.utils.rdu;
import com.bytedance.sdk.component.utils.sv;
import com.bytedance.sdk.component.utils.zl;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.core.model.aq;
import com.bytedance.sdk.openadsdk.dbk.fkj;
import com.bytedance.sdk.openadsdk.dbk.xnz.mm.fkn;
import com.bytedance.sdk.openadsdk.utils.ip;
import com.iab.omid.library.bytedance2.adsession.FriendlyObstructionPurpose;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class ids extends com.bytedance.sdk.openadsdk.core.fkn.us.us {

    /**
     * Weak reference to the listener told of network type changes by xnz(int), and of playback
     * start when fkn is set; the caller must keep the listener reachable or these calls stop.
     */
    private WeakReference<ids.us> mb;
    /**
     * Load counter: us(videoModel) raises it on each fresh load and stamps it into the model's xnz
     * field, so the first load gives 1.
     */
    private int pee;
    /**
     * Weak reference to the callback given to us(callback); the error path calls it with the code
     * and extra only while zw() is false.
     */
    private WeakReference<com.bykv.vk.openvk.us.us.us.dbk.ids.dbk> ue;
    private com.bytedance.sdk.openadsdk.core.fkn.mm.mm uy;
    /**
     * Time the load began, set in ids(videoModel) and again when the queued start runs; rb()
     * measures ip_3 from it.
     */
    private long to = 0L;
    /**
     * Milliseconds from the last start to completion, as set in rb(); each load resets it to 0,
     * and it is passed to the progress listener on completion and on error.
     */
    private long ip_3 = 0L;
    /**
     * When true, completion resets the controller, and xnz() resets it and clears handler work;
     * ufm(boolean) sets it.
     */
    private boolean iim = true;
    /**
     * kwu and bwc hold the last known container size: seeded from the view in the constructor, and
     * later changed only by us(int,int) when both sides are non-zero.
     */
    private int kwu = 0;
    private int bwc = 0;
    /**
     * Player listener attached to each player that us(videoModel) creates. Its callbacks forward
     * to the tracker found through ge.nwi(), report a state number through the jd.mm.xnz helper
     * and rjr, and post controller changes to ids_3.
     */
    private final us_2.us gjy = new us_2.us() {
        // Reports the stored position rdu_3 to the tracker when ge carries one, then sends state 3
        // to the helper and 0 to rjr.
        @Override
        public void dbk(us_2 mediaPlayer) {
            com.bytedance.sdk.openadsdk.core.model.dbk info = ge.nwi();
            if (info != null) {
                com.bytedance.sdk.openadsdk.core.vwz.dbk tracker = info.us();
                if (tracker != null) {
                    tracker.mm(rdu_3);
                }
            }
            com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 3);
            if (rjr != null) {
                rjr.us(0);
            }
        }

        @Override
        public void ids(us_2 mediaPlayer) {
        }

        @Override
        public void mm(us_2 mediaPlayer, int code) {
        }

        // Completion: the tracker gets the position at once, while reporting and rb() run later on
        // ids_3. rb() sits after the catch, so an exception in reporting is logged and rb() still
        // runs.
        @Override
        public void us(us_2 mediaPlayer) {
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 5);
                        com.bytedance.sdk.openadsdk.jd.us.ids.us(ge, 5);
                        if (rjr != null) {
                            rjr.us(9);
                        }
                    } catch (Exception e) {
                        com.bytedance.sdk.openadsdk.jd.ids.us(e, "", "", "", 115);
                    }
                    rb();
                }
            });
            com.bytedance.sdk.openadsdk.core.model.dbk info = ge.nwi();
            if (info != null) {
                com.bytedance.sdk.openadsdk.core.vwz.dbk tracker = info.us();
                if (tracker != null) {
                    tracker.dbk(rdu_3);
                }
            }
        }

        // The tracker and rjr hear this event; nothing is posted to the handler.
        @Override
        public void xnz(us_2 mediaPlayer) {
            com.bytedance.sdk.openadsdk.core.model.dbk info = ge.nwi();
            if (info != null) {
                com.bytedance.sdk.openadsdk.core.vwz.dbk tracker = info.us();
                if (tracker != null) {
                    tracker.ids(rdu_3);
                }
            }
            if (rjr != null) {
                rjr.us(1);
            }
        }

        // Removes the pending buffering timeout before refreshing the controller, so a late
        // timeout cannot reset it afterwards.
        @Override
        public void mm(us_2 mediaPlayer) {
            ids_3.removeCallbacks(lol);
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    if (ue != null && ue.get() != null) {
                        ue.get();
                    }
                    if (fkj != null) {
                        fkj.mm();
                    }
                }
            });
            if (!li) {
                ids.this.us(lnj);
            }
        }

        // Playback start: clears the buffering flag xn and the timeout, then refreshes the
        // controller. When fkn is set, the mb listener is told through fkj().
        @Override
        public void us(us_2 mediaPlayer, long time) {
            xn = false;
            ids_3.removeCallbacks(lol);
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    if (fkj != null) {
                        fkj.mm();
                    }
                    if (fkn && mb != null && mb.get() != null) {
                        mb.get().fkj();
                    }
                }
            });
            hp();
            com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 0);
            if (rjr != null) {
                rjr.ids();
            }
            ids.this.us(lnj);
        }

        @Override
        public void us(us_2 mediaPlayer, final com.bykv.vk.openvk.us.us.us.ids.us error) {
            error.us();
            error.mm();
            error.ids();
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    int code = error.us();
                    int extra = error.mm();
                    // UI handling runs only when zw() is false or extra is -1004. For codes
                    // accepted by dbk(code, extra), the controller is reset, mm(true) runs and the
                    // player is released through xnz().
                    if (!ids.this.zw() || extra == -1004) {
                        if (ids.this.dbk(code, extra)) {
                            fkj.us(ge, null, false);
                            ids.this.mm(true);
                            ids.this.xnz();
                        }
                        if (fkj != null) {
                            fkj.mm();
                        }
                        if (zw_2 != null) {
                            zw_2.mm(ip_3, com.bykv.vk.openvk.us.us.mm.dbk.us.us(rdu_3, hp));
                        }
                        // The ue callback is skipped while zw() is true, even when extra is -1004
                        // let the block run.
                        if (ue != null && ue.get() != null && !ids.this.zw()) {
                            ue.get().us(code, extra);
                        }
                    }
                }
            });
            // The reporting below runs whether or not the posted UI work acts.
            ids.this.us(error);
            com.bytedance.sdk.openadsdk.core.model.dbk info = ge.nwi();
            if (info != null) {
                com.bytedance.sdk.openadsdk.core.vwz.dbk tracker = info.us();
                if (tracker != null) {
                    tracker.us(com.bytedance.sdk.openadsdk.core.vwz.us.us_2.GENERAL_LINEAR_AD_ERROR);
                }
            }
            com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 6);
            com.bytedance.sdk.openadsdk.jd.us.ids.mm(ge);
            if (rjr != null) {
                rjr.us(14);
            }
        }

        @Override
        public void us(us_2 mediaPlayer, boolean enabled) {
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    if (fkj != null) {
                        fkj.mm();
                    }
                }
            });
        }

        // Size change: the layout is recomputed by udy(), posted on the rdu.us() handler rather
        // than on ids_3.
        @Override
        public void us(us_2 mediaPlayer, int width, int height) {
            rdu.us().post(new Runnable() {
                @Override
                public void run() {
                    udy();
                }
            });
        }

        // Buffering start: sets xn. Only when a controller exists does it show buffering and arm
        // lol 8000 ms later, since handler delays are in milliseconds.
        @Override
        public void us(us_2 mediaPlayer, int type, int code, int extra) {
            xn = true;
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    if (fkj != null) {
                        fkj.nfs();
                        ids_3.postDelayed(lol, 8000L);
                    }
                }
            });
            com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 2);
            if (rjr != null) {
                rjr.us(4);
            }
        }

        // Buffering end: clears xn, disarms lol, and reports state 0 to the helper and 5 to rjr.
        @Override
        public void us(us_2 mediaPlayer, int code) {
            xn = false;
            ids_3.removeCallbacks(lol);
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    fkj.mm();
                }
            });
            com.bytedance.sdk.openadsdk.jd.mm.xnz.us(ge, 0);
            if (rjr != null) {
                rjr.us(5);
            }
        }

        // Progress updates closer than 50 ms to the stored position rdu_3 are dropped. With rdu_3
        // at 1000, a report at 1030 is ignored and one at 1050 goes through, since 50 is not below
        // 50.
        @Override
        public void us(us_2 mediaPlayer, final long current, final long total) {
            if (Math.abs(current - rdu_3) < 50L) {
                return;
            }
            ids.this.us(lnj);
            ids_3.post(new Runnable() {
                @Override
                public void run() {
                    // Runs the base-class update, then mm(long,long), which stores the new
                    // position, so the next filter compares against it.
                    ids.this.us(current, total);
                    ids.this.mm(current, total);
                }
            });
        }
    };
    /**
     * Counts completions handled by rb(); us(videoModel) calls fkj.fkj() only while this is 0.
     */
    private int lad = 0;
    // Posted with a delay once buffering starts; removed when playback goes on.
    private final Runnable lol = new Runnable() {
        @Override
        public void run() {
            // When it fires, the controller is reset without the replay flag and mm(true) runs, as
            // on the error path, but the player is not released.
            if (fkj != null) {
                fkj.us(ge, null, false);
                fkj.mm();
                mm(true);
            }
        }
    };
    /**
     * Network receiver that vo() registers and gx() removes; each change is handed to ip.us and
     * handled there by ufm(int).
     */
    private final px.us abx = new px.us() {
        @Override
        public void us(Context context, Intent intent, boolean connected, final int networkType) {
            ip.us(new Runnable() {
                @Override
                public void run() {
                    ids.this.ufm(networkType);
                }
            });
        }
    };
    /**
     * True while abx is registered, so vo() and gx() each act once per register cycle.
     */
    private boolean qv = false;
    /**
     * Last network type seen, seeded from sv.ids(context); xnz(int) acts only when a new value
     * differs from it.
     */
    private int ul;
    /**
     * Ad type: "embeded_ad" changes the cleanup in xnz(), and zw.mm(rb) changes how us(videoModel)
     * picks the start position.
     */
    private final String rb;
    private final boolean li;
    /**
     * The showControls argument; network changes reach ids(2, type) only when it is true.
     */
    private final boolean du;
    /**
     * The muted argument, passed to the controller by ids(int,int).
     */
    private final boolean udy;
    /**
     * Listener passed to the base calls us(lnj) and mm(lnj) and to the event sender in
     * us(int,boolean); it stays null when the constructor gets null.
     */
    private fkj lnj;

    public ids(Context context, ViewGroup view, aq adInfo, String adType, boolean enablePreload, boolean showControls, boolean muted, fkj listener) {
        super(context, adInfo, view);
        // Reads the current network type so that xnz(int) later reacts only to a real change.
        ul = sv.ids(context);
        us(enablePreload);
        this.rb = adType;
        // The view size reads are guarded: on failure the error is logged with 454 and kwu and bwc
        // stay 0.
        try {
            kwu = view.getWidth();
            bwc = view.getHeight();
        } catch (Throwable e) {
            com.bytedance.sdk.openadsdk.jd.ids.us(e, "", "", "", 454);
        }
        // Builds the layout and the controller in fkj; later code that calls fkj without a null
        // check depends on this.
        us(context);
        this.li = true;
        this.du = showControls;
        this.udy = muted;
        if (listener != null) {
            this.lnj = listener;
        }
    }

    // Returns true for the listed error codes and extra codes.
    private boolean dbk(int what, int extra) {
        // Example: what -1004 with extra 0 gives true. What 1 with extra 700 also gives true,
        // because a listed extra wins. What 1 with extra 5 gives false.
        boolean z = what == -1010 || what == -1007 || what == -1004 || what == -110 || what == 100 || what == 200;
        if (extra != 1 && extra != 700 && extra != 800) {
            return z;
        }
        return true;
    }

    /**
     * Resume step shared by ids() and fkj(boolean). When player.fkj() holds, it calls zl() or
     * mm(gx) depending on mt; otherwise it restarts the player at rdu_3. It then calls rjr() when
     * zl_2 is set.
     */
    private void du() {
        com.bykv.vk.openvk.us.us.mm.ids.dbk player = this.ufm_3;
        if (player != null) {
            if (player.fkj()) {
                if (mt) {
                    zl();
                } else {
                    mm(gx);
                }
            } else {
                this.ufm_3.us(false, rdu_3, vo);
            }
        }
        if (zl_2.get()) {
            rjr();
        }
    }

    /**
     * Returns the controller's render view only when the configuration orientation is 1; otherwise
     * it returns null, and udy() then skips resizing.
     */
    private com.bykv.vk.openvk.us.us.us.ufm.mm iim() {
        if (fdd.getResources().getConfiguration().orientation == 1) {
            xnz controller = fkj;
            if (controller != null) {
                return controller.mt();
            }
        }
        return null;
    }

    /**
     * Completion handling on ids_3. The progress listener receives ip_3 before it is recomputed,
     * so it sees the earlier value; ip_3 then becomes now minus to.
     */
    private void rb() {
        lad++;
        xnz controller = fkj;
        if (controller == null) {
            return;
        }
        controller.mm();
        com.bykv.vk.openvk.us.us.us.dbk.ids.us progressListener = this.zw_2;
        if (progressListener != null) {
            progressListener.us(ip_3, com.bykv.vk.openvk.us.us.mm.dbk.us.us(rdu_3, this.hp));
        }
        ip_3 = System.currentTimeMillis() - to;
        if (iim) {
            fkj.us(ge, null, true);
        }
        // First completion only. It pushes progress to the full duration hp, e.g. 15000 gives
        // mm(15000, 15000), and sets kq and rdu_3 to 15000. us(videoModel) later compares that
        // position with hp to restart from 0.
        if (!wx_2) {
            wx_2 = true;
            long duration = this.hp;
            mm(duration, duration);
            kq = rdu_3 = this.hp;
            mm(lnj);
        }
        // The base call xnz(fkj, null) runs only when fkn is false and ji is set.
        if (!fkn && ji) {
            xnz(fkj, null);
        }
        vwz = true;
    }

    // Fits the render view into the container while keeping the video's aspect ratio.
    private void udy() {
        try {
            if (iim() != null) {
                com.bykv.vk.openvk.us.us.mm.ids.dbk player = this.ufm_3;
                if (player != null && jd != null) {
                    int videoWidth = player.dbk();
                    int videoHeight = this.ufm_3.xnz();
                    int width = jd.getWidth();
                    int height = jd.getHeight();
                    // Any zero side skips the fit, which also avoids dividing by zero below.
                    if (width > 0 && height > 0 && videoHeight > 0 && videoWidth > 0) {
                        int fitHeight;
                        int fitWidth;
                        // A square video takes the shorter container side for both width and
                        // height.
                        if (videoWidth == videoHeight) {
                            if (width > height) {
                                fitHeight = height;
                            } else {
                                fitHeight = width;
                            }
                            fitWidth = fitHeight;
                        } else if (videoWidth > videoHeight) {
                            fitHeight = (int) (width * 1.0 / (videoWidth * 1.0F / videoHeight));
                            fitWidth = width;
                        } else {
                            fitWidth = (int) (height * 1.0 / (videoHeight * 1.0F / videoWidth));
                            fitHeight = height;
                        }
                        // A fitted side that exceeds the container or is not positive falls back
                        // to the container side; 1920x1080 in a 2000x800 container yields 1125, so
                        // the height becomes 800.
                        final int layoutWidth = fitWidth <= width && fitWidth > 0 ? fitWidth : width;
                        final int layoutHeight = fitHeight <= height && fitHeight > 0 ? fitHeight : height;
                        // The layout params are applied on ids_3, where iim() is read again; if
                        // the orientation has changed in between, no view gets them.
                        ids_3.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                                    layoutParams.addRule(13);
                                    // Only a TextureView or a SurfaceView gets the new params; any
                                    // other render view is left as it is.
                                    if (iim() instanceof TextureView) {
                                        ((TextureView) iim()).setLayoutParams(layoutParams);
                                        return;
                                    }
                                    if (iim() instanceof SurfaceView) {
                                        ((SurfaceView) iim()).setLayoutParams(layoutParams);
                                    }
                                } catch (Throwable th) {
                                    com.bytedance.sdk.openadsdk.jd.ids.us(th, "", "", "", 830);
                                }
                            }
                        });
                    }
                    return;
                }
            }
            Objects.toString(fdd);
            Objects.toString(iim());
        } catch (Throwable th) {
            com.bytedance.sdk.openadsdk.jd.ids.us(th, "", "", "", 835);
            th.toString();
        }
    }

    /**
     * Same steps as ids(), except the controller's sv() runs only when full is true; the play
     * click handler passes false.
     */
    public void fkj(boolean full) {
        xnz controller = fkj;
        if (controller != null) {
            controller.us();
        }
        xnz controller2 = fkj;
        if (controller2 != null && full) {
            controller2.sv();
        }
        du();
    }

    /**
     * Removes abx only when it is registered and qnn is set.
     */
    public void gx() {
        if (qv && qnn) {
            qv = false;
            px.us(abx);
        }
    }

    /**
     * Resets playback state: mm(false) and xlu() run, then clearing zl_2 and wx_2 makes the next
     * completion take the first-time steps in rb() again. Finally it calls player.rdu().
     */
    public void ip() {
        if (ufm_3 != null) {
            mm(false);
            xlu();
            zl_2.set(false);
            wx_2 = false;
            us(lnj);
            ufm_3.rdu();
        }
    }

    public int li() {
        return pee;
    }

    public void to() {
        com.bytedance.sdk.openadsdk.core.vwz.ufm omidSession = this.rjr;
        if (omidSession != null) {
            omidSession.us(13);
        }
    }

    /**
     * Sets iim, which controls whether completion and release reset the controller and clear
     * handler work.
     */
    public void ufm(boolean enabled) {
        this.iim = enabled;
    }

    /**
     * Registers abx with the application context; qv stops a second registration.
     */
    public void vo() {
        if (!qv && qnn) {
            Context applicationContext = com.bytedance.sdk.openadsdk.core.sv.us().getApplicationContext();
            qv = true;
            px.us(abx, applicationContext);
        }
    }

    /**
     * Release: calls player.so() and clears the reference, so the next us(videoModel) builds a new
     * player. With iim set, the controller is reset (or zl() runs for "embeded_ad"), all ids_3
     * callbacks and messages are removed, including a pending lol, and so is cleared. With fkn
     * also set, the receiver is removed.
     */
    @Override
    public void xnz() {
        com.bykv.vk.openvk.us.us.mm.ids.dbk player = this.ufm_3;
        if (player != null) {
            player.so();
            this.ufm_3 = null;
        }
        if (iim) {
            if (!"embeded_ad".equals(rb)) {
                fkj.us(ge, null, true);
            } else {
                fkj.zl();
            }
            ids_3.removeCallbacksAndMessages(null);
            so.clear();
            if (fkn) {
                gx();
            }
        }
    }

    /**
     * Receiver path: applies the change, and type 4 clears nfs_2 without resuming, unlike the
     * public ids(int).
     */
    private void ufm(int networkType) {
        xnz(networkType);
        if (networkType == 4) {
            nfs_2 = false;
        }
    }

    /**
     * Releases with reporting on and event type 3.
     */
    @Override
    public void dbk() {
        us(true, 3);
    }

    /**
     * Hands the model to the player at offset 0 and records to. The start itself is queued through
     * the base us(Runnable); the queued code checks the player for null, since xnz() may have
     * released it, and then starts from rdu_3. With fkn set, it also registers for network
     * changes.
     */
    private void ids(com.bykv.vk.openvk.us.us.us.ids.ids videoModel) {
        videoModel.dbk(0);
        ufm_3.us(videoModel);
        to = System.currentTimeMillis();
        fkj.ids(8);
        fkj.ids(0);
        us(new Runnable() {
            @Override
            public void run() {
                if (ufm_3 == null) {
                    return;
                }
                to = System.currentTimeMillis();
                fkj.dbk(0);
                ufm_3.us(true, rdu_3, vo);
            }
        });
        if (fkn) {
            vo();
        }
    }

    public void dbk(int value) {
        this.pee = value;
    }

    /**
     * Stores the size through us(int,int). Only when both sides are positive and a controller
     * exists does it resize the controller and fit again with udy().
     */
    public void mm(int width, int height) {
        us(width, height);
        xnz controller = fkj;
        if (controller != null && width > 0 && height > 0) {
            controller.ids(width, height);
            fkj.us(width, height);
            udy();
        }
    }

    /**
     * Only with fkn set is the listener wrapped and given to the controller; the wrapper passes
     * calls on only when the listener is non-null.
     */
    public void us(final ufm.us listener) {
        if (fkn) {
            xnz controller = fkj;
            if (controller != null) {
                controller.us(new ufm.us() {
                    @Override
                    public void us(View view, int code) {
                        ufm.us callback = listener;
                        if (callback != null) {
                            callback.us(view, code);
                        }
                    }
                });
            }
        }
    }

    /**
     * Central progress step: stores the position in rdu_3 and the duration in hp, then updates the
     * controller.
     */
    private void mm(long progress, long duration) {
        ge.dbk(progress);
        this.rdu_3 = progress;
        this.hp = duration;
        fkj.us(progress, duration);
        // The percent comes from the same helper that the completion and error paths use for the
        // progress listener.
        int percent = com.bykv.vk.openvk.us.us.mm.dbk.us.us(progress, duration);
        fkj.us(percent);
        // A failing progress listener is logged with 887, so the tracker update below still runs.
        try {
            com.bykv.vk.openvk.us.us.us.dbk.ids.us progressListener = this.zw_2;
            if (progressListener != null) {
                progressListener.us(progress, duration);
            }
        } catch (Throwable e) {
            com.bytedance.sdk.openadsdk.jd.ids.us(e, "", "", "", 887);
            zl.us(us_3, "onProgressUpdate error: ", e);
        }
        com.bytedance.sdk.openadsdk.core.model.dbk info = ge.nwi();
        if (info != null) {
            com.bytedance.sdk.openadsdk.core.vwz.dbk tracker = info.us();
            if (tracker != null) {
                tracker.us(progress, duration, rjr);
            }
        }
    }

    /**
     * Passes the ad to the controller only when fkn is set.
     */
    public void us(PAGNativeAd pAGNativeAd) {
        if (fkn) {
            xnz controller = fkj;
            if (controller != null) {
                controller.us(pAGNativeAd);
            }
        }
    }

    /**
     * Resume: calls the controller's us() and then sv(), then du().
     */
    @Override
    public void ids() {
        xnz controller = fkj;
        if (controller != null) {
            controller.us();
        }
        xnz controller2 = fkj;
        if (controller2 != null) {
            controller2.sv();
        }
        du();
    }

    /**
     * Acts only on a changed type. Example: ul is 4 and 1 arrives, so ul becomes 1 and sv_2 is
     * cleared; with mt() false and du true, ids(2, 1) runs, and the mb listener then gets 1. A
     * second 1 does nothing.
     */
    private void xnz(int networkType) {
        if (this.ul != networkType) {
            this.ul = networkType;
            // Types 4 and 0 leave sv_2 as it was.
            if (networkType != 4 && networkType != 0) {
                sv_2 = false;
            }
            if (!sv_2 && !mt() && du) {
                ids(2, networkType);
            }
            Reference<ids.us> listenerRef = this.mb;
            if (listenerRef != null && listenerRef.get() != null) {
                this.mb.get().us(this.ul);
            }
        }
    }

    /**
     * A zero side leaves both stored values unchanged, so (0, 500) keeps the earlier size.
     */
    public void us(int width, int height) {
        if (width != 0 && height != 0) {
            this.kwu = width;
            this.bwc = height;
        }
    }

    public void us(com.bytedance.sdk.openadsdk.core.fkn.mm.mm renderInfo) {
        this.uy = renderInfo;
    }

    /**
     * fkn chooses both the layout class and the controller: xnz with qnn(), or dbk with false. The
     * controller is then registered back with this.
     */
    private void us(Context context) {
        com.bytedance.sdk.openadsdk.core.ufm.fkj layout;
        if (fkn) {
            layout = new com.bytedance.sdk.openadsdk.fkn.dbk(context);
        } else {
            layout = new com.bytedance.sdk.openadsdk.fkn.ids(context);
        }
        if (fkn) {
            fkj = new xnz(context, layout, true, 17, ge, this, qnn());
        } else {
            fkj = new com.bytedance.sdk.openadsdk.core.fkn.mm.dbk(context, layout, true, 17, ge, this, false);
        }
        fkj.us(this);
    }

    /**
     * Type 0: calls mm(), sets nfs_2 and resets the controller. Any type other than 4 and 0: calls
     * the controller's us() and mm(), sets nfs_2, clears sv_2 and returns the controller's
     * us(mode, ge.mi(), udy). Type 4: clears nfs_2 and calls the controller's fkn(). Every other
     * path, including a null controller, returns true.
     */
    private boolean ids(int mode, int networkType) {
        if (networkType == 0) {
            mm();
            nfs_2 = true;
            xnz controller = fkj;
            if (controller != null) {
                controller.us(ge, null, false);
            }
        }
        if (networkType != 4 && networkType != 0) {
            xnz controller = fkj;
            if (controller != null) {
                controller.us();
            }
            mm();
            nfs_2 = true;
            sv_2 = false;
            xnz controller2 = fkj;
            if (controller2 != null) {
                return controller2.us(mode, ge.mi(), udy);
            }
        } else if (networkType == 4) {
            nfs_2 = false;
            xnz controller = fkj;
            if (controller != null) {
                controller.fkn();
            }
        }
        return true;
    }

    /**
     * Only when ge.nmj() holds is rjr created once and bound to the view and ge. Each non-null
     * pair is then added, with a null purpose becoming OTHER. Otherwise it returns null and leaves
     * rjr untouched.
     */
    public com.bytedance.sdk.openadsdk.core.vwz.ufm us(View view, List<Pair<View, FriendlyObstructionPurpose>> list) {
        if (ge.nmj()) {
            if (rjr == null) {
                rjr = com.bytedance.sdk.openadsdk.core.vwz.ufm.us();
            }
            rjr.us(view, ge);
            if (list != null && list.size() > 0) {
                for (Pair<View, FriendlyObstructionPurpose> pair : list) {
                    if (pair != null) {
                        Object obj = pair.second;
                        rjr.us(pair.first, obj == null ? FriendlyObstructionPurpose.OTHER : (FriendlyObstructionPurpose) obj);
                    }
                }
            }
            return rjr;
        }
        return null;
    }

    /**
     * Public variant: type 4 also clears nfs_2 and resumes through ids().
     */
    public void ids(int networkType) {
        xnz(networkType);
        if (networkType == 4) {
            nfs_2 = false;
            ids();
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback itself.
     */
    @Override
    public void us(com.bykv.vk.openvk.us.us.us.dbk.ids.dbk callback) {
        ue = new WeakReference<>(callback);
    }

    /**
     * Calls player.rdu() when a player exists; ip() ends with the same call.
     */
    @Override
    public void us() {
        com.bykv.vk.openvk.us.us.mm.ids.dbk player = this.ufm_3;
        if (player != null) {
            player.rdu();
        }
    }

    /**
     * Load: returns true at once when a player already exists, and false when the model's vo() URL
     * is empty.
     */
    @Override
    public boolean us(com.bykv.vk.openvk.us.us.us.ids.ids videoModel) {
        super.us(videoModel);
        if (ufm_3 != null) {
            return true;
        }
        if (TextUtils.isEmpty(videoModel.vo())) {
            return false;
        }
        mm(false);
        videoModel.vo();
        // A "player_force_raw_url" config value of 1 turns the flag on; any other value, including
        // the default 0, turns it off.
        videoModel.mm(com.bytedance.sdk.openadsdk.xn.xnz.us("player_force_raw_url", 0) == 1);
        this.pee++;
        videoModel.xnz = this.pee;
        mm(videoModel);
        xlu();
        com.bytedance.sdk.openadsdk.core.vwz.ufm omidSession = this.rjr;
        if (omidSession != null) {
            omidSession.us(false, 0.0F);
        }
        // Start position: unless zw.mm(rb) holds and rdu_3 is positive, the position comes from
        // the model's kq(). Then, if zw.mm(rb) holds and the position equals the duration,
        // playback restarts from 0, e.g. rdu_3 = hp = 15000 gives 0.
        if (!com.bytedance.sdk.openadsdk.core.kq.zw.mm(rb) || rdu_3 <= 0L) {
            rdu_3 = videoModel.kq();
        }
        if (com.bytedance.sdk.openadsdk.core.kq.zw.mm(rb) && rdu_3 == hp) {
            rdu_3 = 0L;
        }
        // A model kq() of 0 or less clears wx_2 and zl_2. A positive value overrides the start
        // position chosen above and raises kq to at least that value.
        if (videoModel.kq() <= 0L) {
            wx_2 = false;
            zl_2.set(false);
        } else {
            long start = rdu_3 = videoModel.kq();
            kq = Math.max(kq, start);
        }
        xnz controller = fkj;
        if (controller != null) {
            controller.us();
            // fkj.fkj() runs only before the first completion counted in lad.
            if (lad == 0) {
                fkj.fkj();
            }
            fkj.ids(videoModel.ge(), videoModel.rdu());
            fkj.ids(jd);
            fkj.us(videoModel.ge(), videoModel.rdu());
        }
        // A newly created player gets the gjy listener.
        if (ufm_3 == null) {
            ufm_3 = new com.bytedance.sdk.openadsdk.core.fkn.dbk.ids();
            ufm_3.us(gjy);
        }
        sv();
        ip_3 = 0L;
        // A failure while handing over the model is logged, reported as error -10 through the base
        // us(error), and the load returns false.
        try {
            ids(videoModel);
            return true;
        } catch (Exception e) {
            com.bytedance.sdk.openadsdk.jd.ids.us(e, "", "", "", 564);
            us(new com.bykv.vk.openvk.us.us.us.ids.us(-10, 0, e.getMessage()));
            zl.ids(us_3, "" + e);
            return false;
        }
    }

    /**
     * Before release, playback that is flagged in zl_2 but not yet completed (wx_2 false) is
     * reported through us(type, false) or bja(). Then xnz() releases the player and rjr.dbk()
     * runs.
     */
    @Override
    public void us(boolean report, int type) {
        if (!wx_2 && zl_2.get()) {
            if (report) {
                us(type, false);
                wx_2 = false;
            } else {
                bja();
            }
        }
        xnz();
        com.bytedance.sdk.openadsdk.core.vwz.ufm omidSession = this.rjr;
        if (omidSession != null) {
            omidSession.dbk();
        }
    }

    /**
     * Sends the event only when force is set or ek holds. Force clears ek, so a later unforced
     * call sends nothing unless ek is set again. The event is built from base getters plus the
     * type, and sent with lnj only while wx_2 is false and zl_2 is true.
     */
    public final void us(int type, boolean force) {
        if (force || ek) {
            if (force) {
                ek = false;
            }
            if (!wx_2 && zl_2.get()) {
                fkn.us builder = new fkn.us();
                builder.mm(ufm());
                builder.dbk(rdu());
                builder.ids(fkj());
                builder.ids(type);
                builder.dbk(ge());
                com.bytedance.sdk.openadsdk.dbk.xnz.us.us.us(fkj, builder, lnj);
            }
        }
    }

    /**
     * Play/pause click. When player.ufm() holds, it calls mm() and updates the controller. When
     * player.fkj() is false, it continues through xnz(rdu_3) from the stored position. Otherwise
     * it resumes through fkj(false).
     */
    @Override
    public void us(com.bykv.vk.openvk.us.us.us.dbk.mm controllerView, View view) {
        com.bykv.vk.openvk.us.us.mm.ids.dbk player = this.ufm_3;
        if (player != null) {
            if (player.ufm()) {
                mm();
                fkj.mm(true, false);
                fkj.ufm();
                return;
            }
            if (!this.ufm_3.fkj()) {
                xnz controller = fkj;
                if (controller != null) {
                    controller.ids(jd);
                }
                xnz(rdu_3);
                xnz controller2 = fkj;
                if (controller2 != null) {
                    controller2.mm(false, false);
                }
            } else {
                fkj(false);
                xnz controller = fkj;
                if (controller != null) {
                    controller.mm(false, false);
                }
            }
        }
    }

    /**
     * Flips ji through ids(!ji). The remaining steps run only when fdd is an Activity: the
     * controller is updated, us(1) runs and the listener in px_2 gets the new ji.
     */
    @Override
    public void us(com.bykv.vk.openvk.us.us.us.dbk.mm controllerView, View view, boolean checked) {
        ids(!ji);
        if (fdd instanceof Activity) {
            xnz controller = fkj;
            if (controller != null) {
                controller.mm(jd);
                fkj.ids(false);
            }
            us(1);
            Reference reference = this.px_2;
            com.bykv.vk.openvk.us.us.us.dbk.ids.mm listener;
            if (reference != null) {
                listener = (com.bykv.vk.openvk.us.us.us.dbk.ids.mm) reference.get();
            } else {
                listener = null;
            }
            if (listener != null) {
                listener.us(ji);
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener.
     */
    public void us(ids.us listener) {
        mb = new WeakReference<>(listener);
    }

    /**
     * Listener for network and start events: us(int) gets each new type from xnz(int), and fkj()
     * is called on playback start when fkn is set.
     */
    public interface us {
        void fkj();

        void us(int state);
    }
}
