/*
 * Holds CMP consent values, all nullable: the GDPR flag and several consent strings.
 */
package com.weldedor.android.xmediator.core.internal

data class CMPConsent(val gdprApplies: Int?, val tcString: String?, val usPrivacyString: String?, val acString: String?, val gppString: String?, val gppSectionId: String?)
