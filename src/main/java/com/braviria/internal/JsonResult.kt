package com.braviria.internal

import org.json.JSONObject

/**
 * A server answer read as JSON.
 */
internal open class JsonResult(val json: JSONObject)
