/*
 * Defers one of five PrivacyImpl static calls until invoke, chosen by mode: 0 createCmpFacade, 1
 * createCcpaFacade, 2 createGdprFacade, 3 getContext. Any other value runs notifyStatus. Each call
 * receives only the owner.
 */
package games.my.mrgs.privacy.internal;

import kotlin.jvm.functions.Function0;

public final class DeferredStatusGetter implements Function0 {

    public final int mode;
    public final PrivacyImpl owner;

    public DeferredStatusGetter(PrivacyImpl owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return PrivacyImpl.createCmpFacade(owner);
            case 1:
                return PrivacyImpl.createCcpaFacade(owner);
            case 2:
                return PrivacyImpl.createGdprFacade(owner);
            case 3:
                return PrivacyImpl.getContext(owner);
            // Modes outside 0 to 3, including negative values, land here.
            default:
                return PrivacyImpl.notifyStatus(owner);
        }
    }
}
