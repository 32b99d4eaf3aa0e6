/*
 * Sends two kinds of request to TransferManager, each built as a map with GET and POST entries,
 * and only while a current user ID is present. loadData also needs enable to have been called
 * first, and this class never clears enabled again. bonusInformer works whether or not enable was
 * called.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

public final class ServerDataLoader extends MRGSServerData {
    public boolean enabled;

    @Override
    public final void bonusInformer(String bonusId) {
        // Without a current user the request is not built or submitted, so nothing is kept for
        // later.
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            final MRGSMap request = new MRGSMap();
            request.put("GET", new MRGSMap("action", "BonusInformer"));
            request.put("POST", new MRGSMap("BonusId", bonusId));
            TransferManager.submitRequest(request);
        }
    }

    @Override
    public final void enable() {
        this.enabled = true;
    }

    @Override
    public final void loadData() {
        if (enabled) {
            if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
                final MRGSMap request = new MRGSMap();
                request.addObject("GET", new MRGSMap("action", "ServerData"));
                request.addObject("POST", new MRGSMap());
                TransferManager.submitRequest(request);
            }
        }
    }
}
