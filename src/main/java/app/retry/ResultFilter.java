/*
 * Maps an input and its result to the next input; Retrier stops retrying on null.
 */
package app.retry;

import androidx.annotation.Nullable;

public interface ResultFilter<TInput, TResult> {
    @Nullable
    TInput filter(TInput input, TResult result);
}
