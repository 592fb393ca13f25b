/*
 * Empty final class declaring no fields, methods or behavior.
 */
package app.media;

public final class MarkerOne {
}
