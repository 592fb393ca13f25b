/*
 * A function from input to result whose apply may throw the declared exception type.
 */
package app.retry;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput in) throws TException;
}
