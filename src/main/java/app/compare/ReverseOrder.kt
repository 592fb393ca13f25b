/*
 * Descending counterpart of NaturalOrder that swaps the arguments passed to compareTo.
 */
package app.compare

internal object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    /**
     * Reversing again gives back the NaturalOrder singleton.
     */
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }

}
