/*
 * Open layer over MinMax that adds no members, so subclasses can extend it.
 */
package app.compare

open class MinMaxBase : MinMax()
