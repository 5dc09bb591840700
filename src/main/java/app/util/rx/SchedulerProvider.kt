/*
 * Hands out RxJava's shared I/O pool for blocking work and the Android main-thread scheduler for
 * delivering results.
 */
package app.util.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work runs on io(), results are observed on ui().
 */
class SchedulerProvider {
    fun io(): Scheduler = Schedulers.io()
    fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
