package com.kwai.network.library.crash.model.message;

/**
 * A report of an exception the SDK caught.
 */
public class CaughtExceptionMessage extends ExceptionMessage {
}
