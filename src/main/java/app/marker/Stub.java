/*
 * A final class with no members, which cannot be extended.
 */
package app.marker;

public final class Stub {
}
