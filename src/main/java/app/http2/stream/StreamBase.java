package app.http2.stream;

import callback.Callback;

/**
 * Adds no members, so stream callbacks follow the Callback contract unchanged.
 */
public interface StreamBase extends Callback {
}
