/*
 * Exception with no message or fields, thrown when an attachment is too large.
 */
package com.valdetec.app.data

internal class AttachmentTooLargeException : Exception()
