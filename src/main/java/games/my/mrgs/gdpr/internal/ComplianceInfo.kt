/*
 * Wraps one compliance JSON object and reads every field eagerly with opt getters, so a missing
 * key yields a default instead of an exception: empty strings, false flags, 0 numbers and
 * agreement version 1. originalJson is kept so the object can be persisted and parsed back later.
 */
package games.my.mrgs.gdpr.internal

import org.json.JSONObject

class ComplianceInfo(val originalJson: JSONObject) {
    val country: String = originalJson.optString("country")
    val city: String = originalJson.optString("city")

    /**
     * Any positive value counts as set; 0, a negative value or a missing key gives false.
     */
    val isUnderGDPR = originalJson.optInt("showGDPR", 0) > 0
    val isUnderPIPA = originalJson.optInt("showPIPA", 0) > 0
    val isUnderCCPA = originalJson.optInt("showCCPA", 0) > 0
    val isUnderCOPPA = originalJson.optInt("showCOPPA", 0) > 0
    val isUnderBrazilLGPD = originalJson.optInt("showBrazilLGPD", 0) > 0

    val agreementVersion = originalJson.optInt("gdprVersion", 1)
    val agreementTime = originalJson.optLong("gdprDate", 0)

    /**
     * Empty when absent, which compares unequal to any non-empty stored publisher.
     */
    val publisher: String = originalJson.optString("newPublisher")
    val publisherAgreementVersion = originalJson.optInt("changingGdprVersion", 0)

    val skipAgeGate = originalJson.optInt("skipAgeGate", 0) > 0
    val skipAgeGateErrors = originalJson.optInt("skipAgeGateErrors", 0) > 0

    val serverTimeUnix = originalJson.optLong("serverTimeUnix", 0)

    override fun toString(): String {
        return "ComplianceInfo(country=$country, city=$city, isUnderGDPR=$isUnderGDPR, isUnderPIPA=$isUnderPIPA, isUnderCCPA=$isUnderCCPA, isUnderCOPPA=$isUnderCOPPA, isUnderBrazilLGPD=$isUnderBrazilLGPD, " +
                "agreementVersion=$agreementVersion, agreementTime=$agreementTime, " +
                "publisher='$publisher', publisherAgreementVersion=$publisherAgreementVersion" +
                "skipAgeGate=$skipAgeGate" +
                "skipAgeGateErrors=$skipAgeGateErrors" +
                "serverTimeUnix=$serverTimeUnix)"
    }
}
