/*
 * Singleton comparator that orders values ascending by their own compareTo.
 */
package app.compare

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    /**
     * Returns the ReverseOrder singleton instead of wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrder
    }

}
