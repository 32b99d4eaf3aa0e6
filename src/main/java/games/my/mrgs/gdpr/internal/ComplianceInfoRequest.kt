/*
 * Fetches a project's compliance info and turns the server's JSON reply into a ComplianceInfo,
 * throwing IOException on a response that is not successful.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.internal.ServerConfig
import games.my.mrgs.internal.api.HttpRequest

import http.executesSuccess

import java.io.IOException

import org.json.JSONObject

@Throws(IOException::class)
internal suspend fun ApiHostClient.complianceInfoRequest(
  projectId: String,
  gdprHash: String?,
  isLongRequest: Boolean
): ComplianceInfo {
  // The cast throws ClassCastException if host is not a ServerConfig. gdprHash is appended only
  // when it is not empty.
  var params = "${(host as ServerConfig).getSecureUrl()}pub/projectComplianceInfo.php?appId=$projectId"
  if (!gdprHash.isNullOrEmpty()) {
    params += "&gdprHash=$gdprHash"
  }
  return httpClient.executesSuccess {
    HttpRequest(params).apply {
      if (isLongRequest) requestTimeout = HttpRequest.LONG_REQUEST_TIMEOUT
    }
  }.let { response ->
    if (!response.isSuccessful) {
      throw IOException("Couldn't get success response: ${response.code} ${response.message} ${response.body}")
    }
    val jsonResponse = JSONObject(response.body)
    
    val complianceJson = jsonResponse.getJSONObject("response")
    // Copies the top-level server time into the nested object, as 0 if it is absent, so that
    // ComplianceInfo receives it.
    complianceJson.put("serverTimeUnix", jsonResponse.optLong("serverTimeUnix"))
    
    ComplianceInfo(complianceJson)
  }
}
