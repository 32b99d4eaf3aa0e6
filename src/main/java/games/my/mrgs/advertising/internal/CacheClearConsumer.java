/*
 * Whenever invoked, starts the LinkManager singleton's worker with the stored context and ignores
 * the Void argument.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import games.my.mrgs.utils.optional.Consumer;

public final class CacheClearConsumer implements Consumer<Void> {
    public final Context context;

    public CacheClearConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Void aVoid) {
        LinkManager.Companion.getInstance().startWorker(context);
    }
}
