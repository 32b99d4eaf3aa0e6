package privoria;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import dispatch.DispatchGroup;
import signals.SignalRequest;

/**
 * Every kind value takes the same path in both callbacks, so kind changes nothing here.
 */
public final class SignalQueryCallback extends QueryInfoGenerationCallback {
    public final int kind;
    public SignalRequest holder;
    public String placement;

    public SignalQueryCallback(String placement, SignalRequest holder, int i) {
        this.kind = i;
        this.placement = placement;
        this.holder = holder;
    }

    /**
     * A failure records the message and still counts down the group, so a waiting completion is
     * not left hanging.
     */
    @Override
    public final void onFailure(String str) {
        switch (kind) {
            case 0:
                this.holder.status.errorMessage = str;
                DispatchGroup group = this.holder.group;
                synchronized(group) {
                    // The decrement and the check happen under the group lock, so two callbacks
                    // cannot both see the last count.
                    group.pending -= 1;
                    // Using less than or equal also fires the completion if the count has gone
                    // past zero.
                    if (group.pending <= 0) {
                        Object finishCallback = group.onComplete;
                        if (finishCallback != null) {
                            ((Runnable)finishCallback).run();
                        }
                    }
                    return;
                }

            case 1:
                this.holder.status.errorMessage = str;
                DispatchGroup group1 = this.holder.group;
                synchronized(group1) {
                    group1.pending -= 1;
                    if (group1.pending <= 0) {
                        Object finishCallback = group1.onComplete;
                        if (finishCallback != null) {
                            ((Runnable)finishCallback).run();
                        }
                    }
                    return;
                }

            default:
                this.holder.status.errorMessage = str;
                DispatchGroup group2 = this.holder.group;
                synchronized(group2) {
                    group2.pending -= 1;
                    if (group2.pending <= 0) {
                        Object finishCallback = group2.onComplete;
                        if (finishCallback != null) {
                            ((Runnable)finishCallback).run();
                        }
                    }
                    return;
                }
        }
    }

    /**
     * On success the holder gets the query text along with the placement; the group count is not
     * touched here.
     */
    @Override
    public final void onSuccess(QueryInfo query) {
        switch (kind) {
            case 0:
                this.holder.onSignalReady(query, placement, query.getQuery());
                return;
            case 1:
                this.holder.onSignalReady(query, placement, query.getQuery());
                return;
            default:
                this.holder.onSignalReady(query, placement, query.getQuery());
        }
    }
}
