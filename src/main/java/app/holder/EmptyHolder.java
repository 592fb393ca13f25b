/*
 * An empty final class with no members and no state.
 */
package app.holder;

public final class EmptyHolder {
}
