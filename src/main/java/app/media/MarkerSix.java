/*
 * Final class that is empty: no members, state or behavior.
 */
package app.media;

public final class MarkerSix {
}
