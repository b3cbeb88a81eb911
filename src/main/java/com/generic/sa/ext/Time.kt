package com.generic.sa.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time given in Unix seconds, e.g. 0L.parseTime("yyyy") is "1970" in UTC.
 */
fun Long.parseTime(pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(pattern, Locale.CHINA).format(Date(this * 1000))
