// Stand-in for the Moloco SDK's GPP field values, as GppParser decodes them.
package com.moloco.sdk.internal.gpp

internal enum class OptOutState { NOT_APPLICABLE, OPTED_OUT, DID_NOT_OPT_OUT }

internal enum class ChildConsent { NOT_APPLICABLE, NO_CONSENT, CONSENT }
