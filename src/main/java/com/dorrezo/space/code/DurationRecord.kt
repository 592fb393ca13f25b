package com.dorrezo.space.code

/**
 * A span of elapsed-realtime milliseconds; endTime is moved on while the span lasts.
 */
class DurationRecord(var startTime: Long, var endTime: Long)
