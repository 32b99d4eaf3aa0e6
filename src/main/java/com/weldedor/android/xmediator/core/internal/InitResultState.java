/*
 * Records how SDK initialization ended, with volatile and atomic fields so other threads can read
 * the state.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.InitResult;
import com.drabenex.xmediator.core.api.entities.MediationResult;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.NoWhenBranchMatchedException;

public final class InitResultState {
    public MediationResult mediationResult;
    public volatile InitSuccessRecord initSuccess = null;
    public volatile Boolean ready = null;
    public final AtomicBoolean initializing = new AtomicBoolean(false);
    public final AtomicBoolean started = new AtomicBoolean(false);
    public String token = null;

    /**
     * The AppDisabled, ReInit and RequestFailed errors each clear the token, reset initializing
     * and set ready to FALSE. A Success only stores a record of the result with its request info
     * and leaves the other fields as they are. Any other result throws
     * NoWhenBranchMatchedException.
     */
    public final void onInitResult(InitResult initResult, InitRequestInfo requestInfo) {
        if (initResult.equals(InitResult.Error.AppDisabled.INSTANCE) || initResult.equals(InitResult.Error.ReInit.INSTANCE) || initResult.equals(InitResult.Error.RequestFailed.INSTANCE)) {
            this.token = null;
            this.initializing.set(false);
            this.ready = Boolean.FALSE;
        } else {
            if (initResult instanceof InitResult.Success) {
                this.initSuccess = new InitSuccessRecord((InitResult.Success) initResult, requestInfo);
                return;
            }
            throw new NoWhenBranchMatchedException();
        }
    }
}
