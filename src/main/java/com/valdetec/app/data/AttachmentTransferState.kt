/*
 * Enumerates the transfer states an attachment's data can be in.
 */
package com.valdetec.app.data

enum class AttachmentTransferState { Ready, Queued, Uploading, Downloading, Failed }
