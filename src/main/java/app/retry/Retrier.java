package app.retry;

public final class Retrier {
    /**
     * Applies the function and asks the filter for the next input; stops when the filter
     * returns null or the attempts are used up, returning the last result.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(
            int maxAttempts,
            TInput initialInput,
            ThrowingFunction<TInput, TResult, TException> function,
            ResultFilter<TInput, TResult> resultFilter
    ) throws TException {
        // With maxAttempts below 1 the function still runs once, and the filter is never
        // consulted.
        if (maxAttempts < 1) {
            return function.apply(initialInput);
        }

        TResult result;
        TInput currentInput = initialInput;
        int remaining = maxAttempts;

        do {
            result = function.apply(currentInput);
            currentInput = resultFilter.filter(currentInput, result);
            if (currentInput == null) {
                break;
            }
            // maxAttempts 3 allows at most three calls; an exception from apply propagates without
            // retry.
            remaining--;
        } while (remaining >= 1);

        return result;
    }
}
