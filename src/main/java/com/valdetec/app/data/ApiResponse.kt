/*
 * Result of a request as status plus raw bytes; data-class equals compares the array by reference.
 */
package com.valdetec.app.data

data class ApiResponse(val status: Int, val body: ByteArray)
