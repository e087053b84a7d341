/*
 * Validates account emails by passing an IDN-based domain-to-ASCII converter to the two-argument
 * check.
 */
package com.valdetec.app.data

import java.net.IDN

/**
 * Returns null when IDN conversion throws.
 */
fun accountEmailDomainToAscii(domain: String): String? =
    runCatching { IDN.toASCII(domain, IDN.USE_STD3_ASCII_RULES) }.getOrNull()

fun isValidAccountEmail(value: String): Boolean =
    isValidAccountEmail(value, ::accountEmailDomainToAscii)
