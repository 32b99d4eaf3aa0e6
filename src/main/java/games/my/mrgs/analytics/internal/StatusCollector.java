/*
 * Collects values from a Kotlin flow and reacts according to kind. For kind 0, each emitted value
 * is cast to String and triggers a login event carrying the current MRGS user id, when one is set.
 * It then schedules an AdditionalDataCollector of kind 0 on TaskExecutor. Other kinds cast the
 * value to ConsentStatus and hand it to the owner's consent listener.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSUsers;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.advertising.internal.MultiConsumer;
import games.my.mrgs.internal.bus.data.ConsentStatus;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import utils.TaskExecutor;

public final class StatusCollector implements FlowCollector {

    public final PurchaseValidator owner;
    public final int kind;

    public StatusCollector(PurchaseValidator owner, int index) {
        this.kind = index;
        this.owner = owner;
    }

    @Override
    public Object emit(Object data, Continuation continuation) {
        switch (kind) {
            case 0: {
                String id = (String) data;
                String currentUserId = MRGSUsers.getInstance().getCurrentUserId();
                if (currentUserId != null) {
                    // The event goes out only if a user id exists, but the identifier collection
                    // is scheduled either way.
                    MRGSAnalytics.getInstance()
                            .sendEvent("mrgs_user_login", MapsKt.mapOf(new Pair<String, Object>("mrgs_user_id", currentUserId)));
                }
                AdditionalDataCollector collector = new AdditionalDataCollector(0);
                TaskExecutor.execute(new io.bidmachine.media3.exoplayer.l_2(collector, 26));
                break;
            }
            default: {
                ConsentStatus status = (ConsentStatus) data;
                // The listener is read once into a local before the null check, so the call uses
                // the same reference that was checked.
                MultiConsumer consentListener = owner.consentListener;
                if (consentListener != null) {
                    consentListener.accept(status);
                }
                break;
            }
        }
        // Returns Unit at once without suspending, since all work is done or scheduled before
        // returning.
        return Unit.INSTANCE;
    }
}
