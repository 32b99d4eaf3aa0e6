package com.braviria.internal

import org.json.JSONObject

/**
 * A message for the ad's script, delivered as onEvent([name], data) once the page is ready.
 */
internal open class QueuedEvent(val name: String) {
    val data: JSONObject = JSONObject()
}
