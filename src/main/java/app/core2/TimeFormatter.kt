package app.core2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    enum class Pattern(val format: String) { DAY("yyyy-MM-dd") }

    fun format(time: Long, pattern: Pattern): String =
        SimpleDateFormat(pattern.format, Locale.US).format(Date(time))

    fun isToday(time: Long): Boolean =
        format(time, Pattern.DAY) == format(System.currentTimeMillis(), Pattern.DAY)
}
