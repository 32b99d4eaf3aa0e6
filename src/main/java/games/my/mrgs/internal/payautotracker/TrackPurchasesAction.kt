/*
 * Receives the set of newly found history purchases and sends one purchase request per item. Each
 * request is a PurchaseRequestCallback given to getOpenUDID, carrying the transport, user,
 * country, device ids and app identifier. A null result sends nothing.
 */
package games.my.mrgs.internal.payautotracker

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.ServiceState
import metrics.events.MetricsManager
import metrics.PurchaseRequestCallback
import mrgs.device.DeviceIds

internal class TrackPurchasesAction(private val tracker: InAppPurchaseTracker): (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        (result as Set<InAppHistoryPurchase>?)?.forEach { item ->
            MetricsManager.prepare()
            // Checked per item, after MetricsManager.prepare(). A missing transport throws and
            // abandons the remaining items.
            val transport = ServiceState.requestTransport
                ?: throw IllegalStateException("MRGService wasn't initialized")
            // When there is no current user, the request carries an empty string as the user id.
            val userId = MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("")
            val country = MRGSDevice.getInstance().country
            val primaryId = DeviceIds.getPrimaryId()
            val secondaryId = DeviceIds.getSecondaryId()
            val appIdentifier = (MRGService.getInstance() as MRGServiceImpl).getAppIdentifier()
            MRGSDevice.getInstance().getOpenUDID(
                PurchaseRequestCallback(transport, item, userId, country, primaryId, secondaryId, appIdentifier)
            )
            MRGSLog.d(InAppPurchaseTracker.TAG + " sendPurchaseRequest item: " + item.getProducts2())
        }
    }
}
