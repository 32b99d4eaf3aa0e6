package games.my.mrgs.privacy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The GDPR agreement as the app sees it.
 */
@Keep
public abstract class MRGSPrivacyGdprFacade {

    @Nullable
    public abstract MRGSGDPRAcceptedAgreement getAcceptedAgreement();

    public abstract void showDocument(@NonNull MRGSPrivacyDocumentKind kind, @NonNull Consumer<MRGSPrivacyException> completion);
}
