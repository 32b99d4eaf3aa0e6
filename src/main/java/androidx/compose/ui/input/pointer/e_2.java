/*
 * Bundles unrelated callbacks over three shared slots, c, b and a, whose types depend on the
 * constructor and method in use; each method casts them to what it expects. F records a batch
 * result on the g3.a_2 in c, queues the items, schedules at most one delayed message per target
 * and then notifies an optional listener in b. The other methods check a pointer's enter/exit
 * flag, unregister a receiver once, report an error code once, pick a shader, retry one kind of
 * failed sign-in task and record the outcome of a kt0 item.
 */
package androidx.compose.ui.input.pointer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Shader;
import android.os.Handler;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.cm0;
import com.google.android.gms.internal.ads.hk0;
import com.google.android.gms.internal.ads.jk_2;
import com.google.android.gms.internal.ads.k81;
import com.google.android.gms.internal.ads.kt0;
import com.google.android.gms.internal.ads.l81;
import com.google.android.gms.internal.ads.nt0;
import com.google.android.gms.internal.ads.ok;
import com.google.android.gms.internal.ads.vy;
import com.google.android.gms.internal.ads.zzeme;
import com.google.android.gms.internal.games_v2.zzq;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class e_2 implements k81, f3.d_2, oi.d_2, Continuation {
    public Object c;
    public Object b;
    public boolean a;

    public e_2(Object o, Object o1, boolean z) {
        this.b = o;
        this.c = o1;
        this.a = z;
    }

    @Override // f3.d_2
    public final void F(ArrayList arrayList, boolean success) {
        boolean forced;
        ((g3.a_2) this.c).n = success;
        int size = arrayList.size();
        // forced is true when a is set or when m exceeds l. For example, with a false, m 5 and l 3
        // it is true, while m 3 and l 3 gives false.
        if (!this.a && ((g3.a_2) this.c).m <= ((g3.a_2) this.c).l) {
            forced = false;
        } else {
            forced = true;
        }
        if (success) {
            // The failure count is read before it is cleared, so the notification below can report
            // whether failures came before this success.
            boolean hadFailures = ((g3.a_2) this.c).i.get() > 0;
            ((g3.a_2) this.c).i.set(0);
            g3.a_2 target = (g3.a_2) this.c;
            if (!arrayList.isEmpty()) {
                // Items are added, as their ufm() results, while holding f's lock, so these adds
                // are serialized with any other code that locks f.
                synchronized (target.f) {
                    for (int index = 0; index < arrayList.size(); index++) {
                        target.f.add(((f3.i_2) arrayList.get(index)).ufm());
                    }
                }
                g3.e_2 dispatcher = target.b;
                Handler handler = dispatcher.a();
                // At most one message 1003 per target is pending. Batches that arrive before it is
                // handled only add items, and the delay comes from dispatcher.b.fkj().
                if (!handler.hasMessages(1003, target)) {
                    handler.sendMessageDelayed(handler.obtainMessage(1003, target), dispatcher.b.fkj());
                }
            }
            g3.a_2 notified = (g3.a_2) this.c;
            notified.b.g(notified, forced, true, hadFailures);
        } else {
            ((g3.a_2) this.c).i.getAndAdd(1);
            g3.a_2 target = (g3.a_2) this.c;
            if (!arrayList.isEmpty()) {
                synchronized (target.g) {
                    for (int index = 0; index < arrayList.size(); index++) {
                        target.g.add(((f3.i_2) arrayList.get(index)).ufm());
                    }
                }
                g3.e_2 dispatcher = target.b;
                Handler handler = dispatcher.a();
                if (!handler.hasMessages(1004, target)) {
                    handler.sendMessageDelayed(handler.obtainMessage(1004, target), dispatcher.b.fkj());
                }
            }
            g3.a_2 notified = (g3.a_2) this.c;
            notified.b.g(notified, forced, false, false);
        }
        f3.d_2 listener = (f3.d_2) this.b;
        if (listener != null) {
            listener.F(arrayList, success);
        }
        if (success) {
            i3.a_2 tracker = ((g3.a_2) this.c).j;
            if (tracker != null) {
                // size was taken before any work, so the tracker gets the batch length, for
                // example 4 for four items. Nothing is tracked on failure or when the tracker is
                // null.
                tracker.b(2, size);
            }
        }
    }

    /**
     * Returns true only when the list in ((ad.i_2) c).b holds a PointerInputEventData with this id
     * whose issuesEnterExit is set, and the first match wins. With ids 3 and 7, asking for 9, or
     * for 7 with its flag clear, gives false.
     */
    public boolean a(long pointerId) {
        Object match;
        Iterator it = ((List) ((ad.i_2) this.c).b).iterator();
        while (true) {
            match = null;
            if (it.hasNext()) {
                Object next = it.next();
                if (((PointerInputEventData) next).id == pointerId) {
                    match = next;
                }
                if (match == null) {
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        PointerInputEventData pointerInputEventData = (PointerInputEventData) match;
        return pointerInputEventData != null && pointerInputEventData.issuesEnterExit;
    }

    public void b() {
        com.google.android.exoplayer2.a_2 receiver = (com.google.android.exoplayer2.a_2) this.c;
        Context context = (Context) this.b;
        // The flag prevents a second unregister, since Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered; clearing it makes later
        // calls do nothing.
        if (this.a) {
            context.unregisterReceiver(receiver);
            this.a = false;
        }
    }

    public synchronized void c(int code) {
        // Only the first call reports, and later calls return at once whatever code they pass.
        // synchronized keeps two threads from both passing this check.
        if (this.a) {
            return;
        }
        this.a = true;
        String message = cm0.c(code, ((hk0) this.b).a);
        d(new zze(code, message, "undefined", null, null));
    }

    public synchronized void d(zze error) {
        jk_2 flag = ok.F6;
        int type;
        // type is 3 when the ok.F6 value read through zzba.zzc() is true, otherwise 1. The event
        // is then handed to the vy in c.
        if (true == ((Boolean) zzba.zzc().a(flag)).booleanValue()) {
            type = 3;
        } else {
            type = 1;
        }
        zzeme event = new zzeme(type, error);
        ((vy) this.c).zzd(event);
    }

    @Override // oi.d_2
    public final Shader t(boolean z) {
        if (this.a) {
            oi.b_2 shader = (oi.b_2) this.c;
            if (shader != null && z) {
                return shader;
            }
        }
        return (oi.a_2) this.b;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        com.google.android.gms.internal.games_v2.l_2 authenticator = (com.google.android.gms.internal.games_v2.l_2) this.b;
        zzq request = (zzq) this.c;
        boolean flag = this.a;
        // getClass throws NullPointerException here if b is null, before the task is examined.
        authenticator.getClass();
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            // Status code 20: the service connection was suspended, so sign-in is attempted again.
            if ((exception instanceof ApiException) && ((ApiException) exception).getStatusCode() == 20) {
                com.google.android.gms.internal.games_v2.a0_2.a("GamesAuthenticator", "Service connection suspended during the first sign-in attempt. Trying again.");
                com.google.android.gms.internal.games_v2.h_2 holder = (com.google.android.gms.internal.games_v2.h_2) authenticator.c;
                com.google.android.gms.internal.games_v2.d0_2 options = (com.google.android.gms.internal.games_v2.d0_2) holder.b;
                // The retry builds a new client with the same request and flag, on the current
                // activity when one exists and otherwise on the Application in holder.a.
                Activity activity = ((v7.j_2) authenticator.b).b();
                if (activity != null) {
                    com.google.android.gms.internal.games_v2.h0_2 client = new com.google.android.gms.internal.games_v2.h0_2(activity, com.google.android.gms.internal.games_v2.h0_2.a, options, com.google.android.gms.common.api.GoogleApi.Settings.DEFAULT_SETTINGS);
                    return client.a(request, flag);
                }
                Application application = (Application) holder.a;
                com.google.android.gms.internal.games_v2.h0_2 appClient = new com.google.android.gms.internal.games_v2.h0_2(application, com.google.android.gms.internal.games_v2.h0_2.a, options, com.google.android.gms.common.api.GoogleApi.Settings.DEFAULT_SETTINGS);
                return appClient.a(request, flag);
            }
        }
        // Successful tasks and failures with any other exception or status are returned unchanged.
        return task;
    }

    @Override // com.google.android.gms.internal.ads.k81
    public final void zza(Throwable error) {
        kt0 item = (kt0) this.c;
        // A failure is recorded only when item.zzb() is true; otherwise neither owner.a nor
        // owner.i is called.
        if (item.zzb()) {
            nt0 owner = (nt0) this.b;
            item.e(error);
            item.zzd(false);
            owner.a(item);
            if (this.a) {
                owner.i();
            }
        }
    }

    @Override // com.google.android.gms.internal.ads.k81
    public final void zzb(Object result) {
        kt0 item = (kt0) this.c;
        // Unlike zza, success is recorded and passed to owner.a unconditionally, and owner.i
        // follows only when a is set.
        item.zzd(true);
        nt0 owner = (nt0) this.b;
        owner.a(item);
        if (this.a) {
            owner.i();
        }
    }

    /**
     * The argument order differs from the first constructor: here the first object goes to c and
     * the last to b.
     */
    public e_2(Object o, boolean z, Object o1) {
        this.c = o;
        this.a = z;
        this.b = o1;
    }

    public e_2(int kind) {
        // Kind 6 starts with an empty ArrayList in b, a HashMap in c and a false. Any other kind
        // stores the static zzb.zzb executor in c and leaves b null.
        switch (kind) {
            case 6:
                this.b = new ArrayList();
                this.c = new HashMap();
                this.a = false;
                return;
            default:
                this.c = zzb.zzb;
                return;
        }
    }

    public e_2(Context context) {
        Executor executor = zzb.zzb;
        this.c = executor;
        // The l81 task receives this object and the context and runs on that executor, so its work
        // may finish after the constructor returns.
        executor.execute(new l81(9, this, context));
    }

    public e_2() {
    }
}
