/*
 * An empty final type that holds no data and has no behaviour.
 */
package app.marker;

public final class Token {
}
