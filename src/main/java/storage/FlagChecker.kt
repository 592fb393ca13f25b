package storage

import java.util.Calendar

/** Day checks for stored times. */
object FlagChecker {
    /** True when the time (ms) falls on today's date. */
    fun isToday(time: Long): Boolean {
        if (time <= 0) return false
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }

    fun isDay(time: Long): Boolean = isToday(time)
}
