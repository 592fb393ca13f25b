/*
 * A final, memberless class that carries no state of its own.
 */
package app.marker;

public final class Sentinel {
}
