/*
 * Abstract base holding a response's parsed JSON object along with its state and msg fields.
 */
package com.quanonor.mjg.bean.base

import org.json.JSONObject

abstract class HttpEntity(
    var jsonObject: JSONObject? = null,
    var state: String? = "err",
    var msg: String? = ""
) {

    constructor(json: String) : this() {
        // On malformed JSON the trace is printed and the fields keep their defaults: null, "err",
        // "".
        try {
            jsonObject = JSONObject(json)
            state = jsonObject?.optString("state", "err") ?: "err"
            msg = jsonObject?.optString("msg", "err") ?: "err"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
