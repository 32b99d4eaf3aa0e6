package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * The CCPA "do not sell" choice as the app sees it.
 */
@Keep
public abstract class MRGSPrivacyCcpaFacade {

    public abstract boolean shouldShowButton();

    public abstract boolean isSharingAllowed();

    public abstract void setSharingAllowed(boolean allowed);
}
