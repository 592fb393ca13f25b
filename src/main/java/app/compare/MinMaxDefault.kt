/*
 * Final concrete subclass of MinMaxBase with no members of its own.
 */
package app.compare

class MinMaxDefault : MinMaxBase()
