/*
 * Empty final class with no fields, methods or behavior.
 */
package app.media;

public final class MarkerFive {
}
