/*
 * Runs background sync as an Android JobService. Each started job launches a coroutine that
 * refreshes personal and community sync, rebuilds message notifications, then tells JobScheduler
 * whether to retry. Running coroutines are tracked by job id so onStopJob can cancel them, and the
 * shared scope is cancelled when the service is destroyed. The companion object schedules a
 * one-off job and switches a periodic job on or off.
 */
package com.valdetec.app.data

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.util.Log
import com.valdetec.app.MessageNotifications
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PersonalSyncJob : JobService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val work = ConcurrentHashMap<Int, Job>()

    override fun onStartJob(params: JobParameters): Boolean {
        // Started lazily so the job is stored in work before it runs; otherwise a quick run could
        // reach finally before the store and leave a stale entry.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val appData = AppData.get(this@PersonalSyncJob)
                val personal = appData.sync
                personal?.refresh()
                appData.communitySync?.refresh()
                updateNotifications(appData)
                val state = personal?.state?.value
                // && binds tighter than ||. Example: pending with two conflicts, online, and no
                // community work pending gives no retry.
                val retry = state?.offline == true || state?.pending == true && state.conflictCount == 0 ||
                    appData.communitySync?.hasPending() == true
                jobFinished(params, retry)
            } catch (error: CancellationException) {
                // Rethrown so a cancel from onStopJob does not call jobFinished.
                throw error
            } catch (error: Exception) {
                Log.w("Coins", "Background synchronization postponed", error)
                jobFinished(params, true)
            } finally {
                // Two-argument remove drops the entry only if it still holds this Job, so a newer
                // run under the same id is kept.
                coroutineContext[Job]?.let { work.remove(params.jobId, it) }
            }
        }
        work[params.jobId] = job
        job.start()
        // The work continues after this returns, and jobFinished ends it.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        work.remove(params.jobId)?.cancel()
        // Returning true asks the scheduler to run the job again later.
        return true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun updateNotifications(appData: AppData) {
        val user = appData.accounts.signedInUser()
        if (user == null) {
            MessageNotifications(this).clear()
            // With no signed-in user, the periodic job is switched off.
            periodic(this, false)
            return
        }
        if (!user.isEmailConfirmed || user.isBlocked) return
        val unreadMessages = appData.database.messages().unreadCount(user.id)
        val latestAt = appData.database.messages().latestIncoming(user.id)
        val links = appData.database.community().links(user.id)
        val reports = appData.reports.load(user.id)
        // Checks that the user has not changed during the queries, so the summary is never posted
        // for a different user.
        if (appData.accounts.signedInUser() != user) return
        // Community status is used only when it belongs to this user.
        val communityState = appData.communitySync?.status?.value?.takeIf { it.ownerId == user.id }
        val summary = communityNotificationSummary(
            user.id,
            unreadMessages,
            latestAt,
            links,
            reports,
            user.role == UserRole.Administrator,
            communityState?.pendingSuggestions ?: PendingCatalogSuggestions(),
        )
        MessageNotifications(this).update(user.id, summary)
    }

    companion object {
        private const val JOB_ID = 902
        private const val PERIODIC_JOB_ID = 903

        fun periodic(context: Context, enabled: Boolean) {
            val scheduler = context.getSystemService(JobScheduler::class.java)
            if (!enabled) {
                scheduler.cancel(PERIODIC_JOB_ID)
                return
            }
            // A periodic job that is already pending is left as it is.
            if (scheduler.getPendingJob(PERIODIC_JOB_ID) != null) return
            val job = JobInfo.Builder(
                PERIODIC_JOB_ID,
                ComponentName(context, PersonalSyncJob::class.java),
            ).setPeriodic(15 * 60 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build()
            scheduler.schedule(job)
        }

        fun schedule(context: Context) {
            val scheduler = context.getSystemService(JobScheduler::class.java)
            // The fixed JOB_ID means a new schedule replaces any pending one-off job. The
            // 30-second exponential backoff applies when a run asks for a retry.
            scheduler.schedule(JobInfo.Builder(JOB_ID, ComponentName(context, PersonalSyncJob::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setBackoffCriteria(30_000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .build())
        }
    }
}
