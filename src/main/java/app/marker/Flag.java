/*
 * A final class with no fields or methods, so it cannot be subclassed.
 */
package app.marker;

public final class Flag {
}
