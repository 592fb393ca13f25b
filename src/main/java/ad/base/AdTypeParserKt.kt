package ad.base

/**
 * Parse value to the first matching of MediationType
 */
internal fun String.parseAdType(): MediationType? {
	return MediationType.values().find { it.value() == this }
}
