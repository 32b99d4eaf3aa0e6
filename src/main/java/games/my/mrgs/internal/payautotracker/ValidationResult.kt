package games.my.mrgs.internal.payautotracker

import games.my.mrgs.MRGSError
import org.json.JSONObject

/**
 * The backend's answer to a purchase validation: its response object, or the error.
 */
class ValidationResult(val response: JSONObject?, val error: MRGSError?)
