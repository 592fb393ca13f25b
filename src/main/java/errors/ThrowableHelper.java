/*
 * Gets a Throwable by calling the provider's protected method, which works because both classes
 * share a package.
 */
package errors;

public final class ThrowableHelper {
    public static Throwable getThrowable(ThrowableProvider throwableProvider) {
        return throwableProvider.provideThrowable();
    }
}
