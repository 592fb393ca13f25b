package app.ads.util

/**
 * Checks a unit id of the strategy config: it is usable when it is not blank.
 */
fun String.validateId(tag: String, country: String): Boolean = isNotBlank()
