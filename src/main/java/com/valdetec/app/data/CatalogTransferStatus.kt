/*
 * The six states a CatalogTransferEvent can report as its status.
 */
package com.valdetec.app.data

enum class CatalogTransferStatus {
    Started,
    Downloading,
    Completed,
    Failed,
    TimedOut,
    Cancelled,
}
