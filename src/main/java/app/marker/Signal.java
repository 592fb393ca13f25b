/*
 * Declares an empty final class without any fields or methods.
 */
package app.marker;

public final class Signal {
}
