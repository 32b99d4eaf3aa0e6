package games.my.mrgs.internal.payautotracker.google

import games.my.mrgs.internal.EndpointConfig
import games.my.mrgs.internal.payautotracker.PurchaseEvent2
import games.my.mrgs.internal.payautotracker.ValidationResult

/**
 * The backend's purchase validation for one project.
 */
class GoogleApi2(val projectId: String, val host: EndpointConfig) {
    internal suspend fun validate(event: PurchaseEvent2): ValidationResult = validatePurchase(event)
}
