/*
 * Reads url and ttl from JSON; absent keys get the optString and optLong defaults.
 */
package app.tapjoy;

import org.json.JSONObject;

public final class RemoteConfig {
	public String url;
	public Long ttl;
	
	public RemoteConfig(JSONObject data) {
		url = null;
		ttl = null;
		
		url = data.optString("url");
		ttl = data.optLong("ttl");
	}
}
