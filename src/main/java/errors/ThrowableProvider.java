/*
 * Abstract supplier of a Throwable, which ThrowableHelper reads through package access.
 */
package errors;

public abstract class ThrowableProvider {
    protected ThrowableProvider() {
    }

    protected abstract Throwable provideThrowable();
}
