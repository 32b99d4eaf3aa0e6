/*
 * Acts as an InvocationHandler that forwards every proxied call, with its Method and arguments, to
 * a static callback on a consent provider. Kind 0 sends the call to
 * DidomiConsentProvider.handleDidomiCallback, and any other kind sends it to
 * UmpConsentProvider.handleUmpListenerCall. The two stored targets change roles between the kinds.
 */
package games.my.mrgs.privacy.internal;

import com.drabenex.xmediator.mediation.fyber.g;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class DispatchingInvocationHandler implements InvocationHandler {

    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DispatchingInvocationHandler(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    // The kind selects which provider handles the proxied call and in which order the targets were passed
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        switch (kind) {
            case 0:
                // For kind 0, primary must be the DidomiConsentProvider and secondary the g value;
                // the casts throw ClassCastException otherwise.
                DidomiConsentProvider receiver = (DidomiConsentProvider) primary;
                g dispatcher = (g) secondary;
                return DidomiConsentProvider.handleDidomiCallback(receiver, dispatcher, proxy, method, args);
            default:
                // For other kinds the roles flip: primary is the g value and secondary the
                // UmpConsentProvider.
                g dispatcher2 = (g) primary;
                UmpConsentProvider receiver2 = (UmpConsentProvider) secondary;
                return UmpConsentProvider.handleUmpListenerCall(dispatcher2, receiver2, proxy, method, args);
        }
    }
}
