/*
 * Final class with an empty body and no behavior.
 */
package app.media;

public final class MarkerTwo {
}
