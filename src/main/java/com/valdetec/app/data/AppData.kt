/*
 * Lazily created process-wide singleton that builds the Room database and connects the account,
 * report, sync, download and admin services to it. A blank catalog API URL keeps accounts local
 * and leaves every server-only property null. Otherwise accounts are ServerUserAccounts, which
 * each of those properties needs. Properties initialize in declaration order.
 */
package com.valdetec.app.data

import android.content.Context
import androidx.room.Room
import com.valdetec.app.BuildConfig
import com.valdetec.app.CatalogDownloadNotifications
import java.io.File
import java.util.UUID

class AppData private constructor(context: Context) {
    /**
     * Holding the application context keeps the singleton from retaining an Activity.
     */
    private val context = context.applicationContext

    val database: CoinsDatabase = Room
        .databaseBuilder(this.context, CoinsDatabase::class.java, "mycoins-catalogs.db")
        // Explicit migrations only; there is no destructive fallback.
        .addMigrations(
            MessageReplyMigration,
            CoinYearMigration,
            CatalogPhotoSideMigration,
            UsaDenominationMigration,
        )
        .build()
    /**
     * `reports` is declared further down; the lambda reads it only when called, not during this
     * initializer.
     */
    private val localAccounts = LocalUserAccounts(
        file = File(this.context.noBackupFilesDir, "user-accounts.json"),
        deleteUserData = { userId -> deleteAccountData(this.context, database, reports, userId) },
    )
    val accounts: UserAccounts = if (BuildConfig.CATALOG_API_URL.isBlank()) {
        localAccounts
    } else {
        val http = AndroidCatalogHttp(BuildConfig.CATALOG_API_URL)
        ServerUserAccounts(this.context, localAccounts, ServerApi(http), database)
    }
    val sync = (accounts as? ServerUserAccounts)?.let { PersonalSync(this.context, database, it) }
    val reports = LocalUserReports(File(this.context.noBackupFilesDir, "user-reports.json"), accounts)
    val communitySync =
        (accounts as? ServerUserAccounts)?.let { CommunitySync(this.context, database, it, reports) }
    val catalogSuggestions =
        (accounts as? ServerUserAccounts)?.let {
            // Calls go through the bound callFor, and each call gets a new random UUID string.
            CatalogSuggestionsApi(it::callFor) { UUID.randomUUID().toString() }
        }
    val downloads = (accounts as? ServerUserAccounts)?.let {
        // The lambda reads `sync` when a catalog is installed; sync is null in local mode.
        AndroidCatalogDownloads(this.context, database, BuildConfig.CATALOG_API_URL, it, onInstalled = { sync?.catalogInstalled() })
    }
    val network = DeviceNetwork(this.context)
    /**
     * downloads is built under the same ServerUserAccounts check, so it is non-null here and
     * checkNotNull never throws.
     */
    val catalogAdmin = (accounts as? ServerUserAccounts)?.let { ServerCatalogAdmin(database, it, checkNotNull(downloads)) }
    val downloadNotifications = CatalogDownloadNotifications(this.context)

    companion object {
        @Volatile private var instance: AppData? = null
        fun get(context: Context): AppData =
            instance ?: synchronized(this) {
                // Second check inside the lock stops two threads racing past the first null check
                // from each building an instance.
                instance ?: AppData(context).also { instance = it }
            }
    }
}
