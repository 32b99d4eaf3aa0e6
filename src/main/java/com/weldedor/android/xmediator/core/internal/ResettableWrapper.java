/*
 * RetryStrategy that passes delay and advance through to a delegate and, when the delegate's reset
 * returns true, also restarts the timer's delegate.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ResettableWrapper implements RetryStrategy {
    public final RetryStrategy delegate;
    public final PromiseTimer resetHandler;

    public ResettableWrapper(RetryStrategy delegateStrategy, PromiseTimer resetHandler) {
        this.delegate = delegateStrategy;
        this.resetHandler = resetHandler;
    }

    @Override
    public long getDelay() {
        return this.delegate.getDelay();
    }

    @Override
    public void advance() {
        this.delegate.advance();
    }

    @Override
    public boolean reset() {
        boolean result = this.delegate.reset();
        // A false reset leaves the timer alone; the delegate's result is returned in both cases.
        if (result) {
            this.resetHandler.delegate.restart();
        }
        return result;
    }
}
