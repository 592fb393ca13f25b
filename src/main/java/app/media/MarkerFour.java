/*
 * Final class with no members, state or behavior at all.
 */
package app.media;

public final class MarkerFour {
}
