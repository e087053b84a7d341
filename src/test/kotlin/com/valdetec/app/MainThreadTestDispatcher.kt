// kotlinx-coroutines-test keeps a TestDispatcher's constructor and the scheduler's queue internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valdetec.app

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The screen's coroutines in the tests and the start run on the main thread, as the phone's main
 * dispatcher runs them: one resumed on the main thread goes on at once, one resumed on another thread
 * (a Room query's, an HTTP call's) goes on in the main thread's queue. The Compose rule's own dispatcher
 * goes on in that other thread, so Compose recomposed and measured off the main thread, and its broken
 * state stopped the screen for the rest of the run.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.registerEvent(this, 0, block, context) { false }
        main.post { scheduler.runCurrent() }
    }
}
