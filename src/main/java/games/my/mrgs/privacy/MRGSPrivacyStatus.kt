package games.my.mrgs.privacy

import androidx.annotation.Keep
import games.my.mrgs.age.gate.MRGSAgeRangeResponse

/**
 * Snapshot of everything the privacy flow knows: what the app may do, and each regulation's state.
 */
@Keep
interface MRGSPrivacyStatus {
    fun isReady(): Boolean
    val configSource: MRGSPrivacyConfigSource
    val permissions: Permissions
    val gdpr: Gdpr
    val coppa: Coppa
    val ccpa: Ccpa
    val ageGate: AgeGate
    val att: Att
    val cmp: Cmp
    val region: Region?

    /** What the app may do; a null Boolean is not known yet. */
    interface Permissions {
        val canShowAds: Boolean?
        val canShowPersonalizedAds: Boolean?
        val canCollectAnalytics: Boolean?
        val canShareDataWithThirdParties: Boolean?
        fun canInitializeAdvertisingNetworks(): Boolean
        fun isUnderage(): Boolean
        fun isPersonalInformationCollectionDisabled(): Boolean
        fun isAccessRestricted(): Boolean
    }

    interface Gdpr {
        fun isApplicable(): Boolean
        fun getAcceptedVersion(): Int
        fun getAcceptedAt(): Long
        fun isWithAdvertising(): Boolean
    }

    interface Coppa {
        fun isApplicable(): Boolean
        fun isUnderage(): Boolean?
    }

    interface Ccpa {
        fun isApplicable(): Boolean
        fun isSharingAllowed(): Boolean
        fun shouldShowButton(): Boolean
    }

    interface AgeGate {
        fun isEnabled(): Boolean
        val response: MRGSAgeRangeResponse?
    }

    /** App tracking transparency exists on iOS only. */
    interface Att

    interface Cmp {
        val engine: MRGSPrivacyCmpEngine
        fun isPrivacyOptionsRequired(): Boolean
    }

    interface Region {
        val country: String
        val region: String
        val city: String
    }
}
