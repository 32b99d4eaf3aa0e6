/*
 * Runs AgreementManager.performCaching for one key with the stored context and listener on a
 * separate thread. Callers must use start(), since calling run() directly caches on the calling
 * thread.
 */
package app.cache;

import android.content.Context;

import app.dispatch2.TaggedDispatcher;

public final class CacheWriteThread extends Thread {
    public final AgreementManager cache;
    public final Context context;
    public final String key;
    public final TaggedDispatcher listener;

    public CacheWriteThread(AgreementManager cache, Context context, String key, TaggedDispatcher onCacheListener) {
        this.cache = cache;
        this.context = context;
        this.key = key;
        this.listener = onCacheListener;
    }

    @Override
    public final void run() {
        this.cache.performCaching(this.context, this.key, this.listener);
    }
}
