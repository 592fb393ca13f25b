package callback

/** A callback taking one value. */
fun interface Action<T> {
    fun call(value: T)
}
