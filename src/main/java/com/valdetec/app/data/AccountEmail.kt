/*
 * Checks an account email address by syntax alone, with the domain conversion supplied by the
 * caller.
 */
package com.valdetec.app.data

private val emailLocalPart = Regex(
    """[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+""" +
        """(?:\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"""
)
private val domainLabel = Regex("[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?")

fun isValidAccountEmail(value: String, domainToAscii: (String) -> String?): Boolean {
    val normalized = value.trim()
    if (normalized.length !in 3..254 || normalized.count { it == '@' } != 1) return false
    val localPart = normalized.substringBefore('@')
    if (localPart.length > 64 || !emailLocalPart.matches(localPart)) return false
    // A null result from domainToAscii counts as invalid.
    val asciiDomain = domainToAscii(normalized.substringAfter('@')) ?: return false
    val labels = asciiDomain.split('.')
    return asciiDomain.length <= 253 && labels.size >= 2 &&
        labels.all(domainLabel::matches) &&
        labels.last().any(Char::isLetter)
}
