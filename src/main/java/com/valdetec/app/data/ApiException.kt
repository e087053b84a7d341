/*
 * Exception holding a status, a code that is also its message, and the JSON response.
 */
package com.valdetec.app.data

import kotlinx.serialization.json.JsonObject

class ApiException(val status: Int, val code: String, val response: JsonObject) : Exception(code)
