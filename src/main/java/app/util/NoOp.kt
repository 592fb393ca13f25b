package app.util

/**
 * No operation call that does nothing
 */
object NoOp {
	fun noOp() {
		// nothing
	}
}
