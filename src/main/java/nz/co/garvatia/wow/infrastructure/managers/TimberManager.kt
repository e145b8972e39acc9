/*
 * Sends Timber logging to a LogManager. init plants a tree that prefixes each message with the
 * current wall-clock time and forwards it through logEvent.
 */
package nz.co.garvatia.wow.infrastructure.managers

import com.synovo.common.logging.LogManager
import com.synovo.common.utils.DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
import com.synovo.common.utils.getFormattedDateForMillisecondTimeStamp
import timber.log.Timber

object TimberManager {

    fun init(logManager: LogManager) {
        val tree = TwgLoggerTree(logManager)
        // Timber keeps every planted tree, so calling init twice would deliver each log line
        // twice.
        Timber.plant(tree)
    }

    /**
     * A log tree which forwards timestamped messages to the [LogManager]
     */
    private class TwgLoggerTree(
        private val logManager: LogManager
    ) : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Only the timestamp and message make up the logged text; priority, tag and throwable
            // are not included.
            val timestampComplete = getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC)

            logManager.logEvent(
                "Timestamp: $timestampComplete \n$message",
                false
            )
        }
    }

}
