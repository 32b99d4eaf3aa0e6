/*
 * Sends one request to the service API once an openUDID result arrives. Device identifiers are
 * moved from the GET map into POST, both maps become query strings, and the URL is signed with an
 * MD5 of GET, POST and the secret key. An IOException or a non-200 status goes to the listener's
 * onRequestFailed. On 200 the entry leaves pendingRequests and a non-empty body goes to the
 * transfer callback; a LogToServer reply also deletes the log file named in the request.
 */
package games.my.mrgs.internal;

import ads.AdsIdentifiers;

import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.utils.MRGSJson;

import logs.FileLogger;
import logs.LogFiles;

import util.StringUtils;
import util.Pair2;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class SendRequestTask extends MRGSTransferManager.OpenUdidCallback {

	public SendRequestTask(final MRGSMap request, final MRGSMap params, final ResponseHandler listener) {
		super(request, params, listener);
	}

	@Override
	public final void result(final String openUDID) {
		@SuppressWarnings("UnnecessaryLocalVariable")
		final MRGSMap request = this.request;
		final MRGSMap get = (MRGSMap) request.get("GET");
		// Identifiers are dropped from the query; below they are re-added to POST, when a POST map
		// exists, from openUDID and AdsIdentifiers.
		if (get.containsKey("idfa")) {
			 get.remove("idfa");
		}
		if (get.containsKey("idfv")) {
			 get.remove("idfv");
		}
		if (get.containsKey("openUDID")) {
			 get.remove("openUDID");
		}
		final MRGSMap sendingParams = (MRGSMap) request.get("SENDING_PARAMS");
		// Secure only when SECURE is present and Boolean true; a missing map or key gives 0.
		final int isSecure = (sendingParams == null || sendingParams.get("SECURE") == null || !((Boolean) sendingParams.get("SECURE"))) ? 0 : 1;
		final String ref = MrgsCrypto.randomMd5Id();
		final MRGSMap post = (MRGSMap) request.get("POST");

		if (post != null) {
			if (openUDID != null) {
				post.put("openUDID", openUDID);
			}
			// An idfa or idfv already in POST is kept rather than overwritten.
			if (!post.containsKey("idfa") && AdsIdentifiers.hasIdfa()) {
				post.put("idfa", AdsIdentifiers.getIdfa());
			}
			if (!post.containsKey("idfv") && AdsIdentifiers.hasIdfv()) {
				post.put("idfv", AdsIdentifiers.getIdfv());
			}
		}
		final String getString = MrgsCrypto.buildQueryString(get, null);
		final String postString = MrgsCrypto.buildQueryString(post, null);
		// GET must hold an action, or toString throws NullPointerException.
		final String action = get.get("action").toString();
		final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
		final HostConfig hostConfig = mrgService.hostConfig;
		final StringBuilder url = new StringBuilder();
		// Secure requests force https on the bare host; others take the scheme from the configured
		// base URL.
		if (isSecure != 0) {
			url.append("https://").append(hostConfig.host).append("pub/api.php");
		} else {
			url.append(hostConfig.getBaseUrl()).append("pub/api.php");
		}
		url.append("?").append(getString).append("&hash=");

		// LogToServer requests skip debug logging, and the logged hash input masks the secret key.
		if (!action.equals("LogToServer")) {
			MRGSLog.d("GETString = " + getString);
			MRGSLog.d("--------------------------");
			MRGSLog.d("POSTString = " + postString);
			MRGSLog.d("getHashString = " + String.format("%s&%s&%s", getString, postString, "***"));
		}
		// The signature covers the exact GET and POST strings built above, joined with the secret
		// key by '&', and fills the hash= left open at the end of the URL.
		final String hashedString = MrgsCrypto.md5Hex(String.format("%s&%s&%s", getString, postString, MrgsSettings.getInstance().getSecretKey()));
		url.append(hashedString);
		final MRGSRestClient client = new MRGSRestClient(url.toString());
		client.addHeader("User-Agent", "MRGSHTTPRequest");
		client.addHeader("ref", ref);
		client.addHeader("action", action);
		// The whole POST string goes out as a single parameter named POST.
		client.params.add(new Pair2("POST", postString));
		try {
			client.execute(MRGSRestClient.RequestMethod.POST);
		} catch (IOException e) {
			((ResponseHandler) this.listener).onRequestFailed(this.params, new MRGSTransferManager.MRGSTransferException("IOException url = " + url + " message = " + e.getMessage()));
			return;
		}
		final String response = client.response;

		final int resopnseCode = client.responseCode;
		// Any status other than 200, other 2xx codes included, counts as failure and leaves the
		// entry pending.
		if (resopnseCode != 200) {
			MRGSLog.d("request url = " + url);
			MRGSLog.d("responseCode = " + resopnseCode);
			MRGSLog.d("response = " + response);
			((ResponseHandler) this.listener).onRequestFailed(this.params, new MRGSTransferManager.MRGSTransferException("ResponseCode = " + resopnseCode + " url = " + url + " response = " + response));
			return;
		}
		MRGSTransferManager.pendingRequests.remove(this.params);
		final MRGSMap params = (MRGSMap) this.params.get("params");
		if (response != null && response.length() != 0) {
			MRGSTransferManager.callback.onError(params, response);
			final LogUploader requestSender = MRGSTransferManager.requestSender;
			if (requestSender == null) {
				return;
			}
			final MRGSMap responseParams = MRGSJson.mapWithString(response);
			// Only a JSON reply whose action is LogToServer goes on to log-file cleanup.
			if (responseParams == null || responseParams.valueForKey("action") == null
					|| !"LogToServer".equals(responseParams.valueForKey("action").toString())) {
				return;
			}
			final Object logName = params.getFromPath("SENDING_PARAMS", "log_name");
			if (logName instanceof String) {
				final String logFileName = logName.toString();
				final LogFiles logFiles = ((FileLogger) requestSender.logSink).files;
				// delete the uploaded log file, sent or queued, by its name
				final Iterator<File> iterator = logFiles.sentFiles.iterator();
				while (iterator.hasNext()) {
					final File file = iterator.next();
					if (file.getName().equals(logFileName)) {
						StringUtils.deleteFile(file);
						logFiles.sentFiles.remove(file);
						// Returning here skips the queued list, so at most one file is deleted per
						// reply.
						return;
					}
				}
				final Iterator<File> queued = logFiles.queuedFiles.iterator();
				while (queued.hasNext()) {
					final File file = queued.next();
					if (file.getName().equals(logFileName)) {
						StringUtils.deleteFile(file);
						logFiles.queuedFiles.remove(file);
						break;
					}
				}
			}
			return;
		}
		// A 200 reply with a null or empty body is reported as a failure.
		MRGSTransferManager.callback.onFailure(null, "Load Data is null", params);
	}

}
