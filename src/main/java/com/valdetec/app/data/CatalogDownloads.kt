package com.valdetec.app.data

import org.json.JSONException

/**
 * Access to downloadable catalog packages.
 */
interface CatalogDownloads {
    /** Catalogs available for download. */
    suspend fun available(): List<ServerCatalog>

    /** Installed catalogs keyed to their revision. */
    @Throws(JSONException::class)
    suspend fun installedRevisions(): Map<String, String>

    /**
     * IDs of installed catalogs.
     */
    suspend fun installed(): Set<String>
    /**
     * IDs of catalogs whose automatic updates are paused through pauseAutomatic.
     */
    suspend fun pausedAutomatic(): Set<String>

    /** Pauses or resumes automatic updates for a catalog. */
    suspend fun pauseAutomatic(id: String, paused: Boolean)

    /** Saved download progress, if any. */
    suspend fun savedProgress(id: String): CatalogDownloadProgress?

    /** Downloads and installs one catalog, reporting progress. */
    suspend fun download(id: String, progress: (CatalogDownloadProgress) -> Unit)

    /**
     * Removes one catalog by its id.
     */
    suspend fun remove(id: String)

    /** Reloads the list of available catalogs. */
    suspend fun refresh(): List<ServerCatalog>
}
