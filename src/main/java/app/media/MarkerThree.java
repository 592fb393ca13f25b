/*
 * Empty final class; it declares no fields or methods.
 */
package app.media;

public final class MarkerThree {
}
