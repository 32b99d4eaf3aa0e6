/*
 * Submits ServerData and BonusInformer requests through TransferManager, each only when a current
 * user id is present; loadData also needs enable() to have been called first.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

public final class ServerDataImpl extends MRGSServerData {

	public boolean enabled;

	@Override
	public final void enable() {
		this.enabled = true;
	}

	@Override
	public final void bonusInformer(final String id) {
		if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
			final MRGSMap parameters = new MRGSMap();
			final MRGSMap get = new MRGSMap("action", "BonusInformer");
			parameters.put("GET", get);
			final MRGSMap post = new MRGSMap("BonusId", id);
			parameters.put("POST", post);
			TransferManager.submitRequest(parameters);
		}
	}

	@Override
	public final void loadData() {
		if (this.enabled && MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
			final MRGSMap parameters = new MRGSMap();
			final MRGSMap get = new MRGSMap("action", "ServerData");
			parameters.addObject("GET", get);
			// An empty POST map is still attached, so SendRequestTask has a body to add openUDID
			// and ad identifiers to.
			final MRGSMap post = new MRGSMap();
			parameters.addObject("POST", post);
			TransferManager.submitRequest(parameters);
		}
	}

}
