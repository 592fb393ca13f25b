/*
 * Adds up visible time per placement id. startTimes holds a record whose startTime this object
 * does not set. recordPause stamps that record's end with elapsedRealtime and files it under the
 * pid. reportDuration drains the filed records into a single "gstime" event. Both maps are
 * concurrent, so these calls may come from different threads.
 */
package com.dorrezo.space.code

import android.os.SystemClock
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.log.DevLog
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ActivityDurationTracker {
    const val TAG = "q2"
    val startTimes = ConcurrentHashMap<String, DurationRecord>()
    val pauseRecords = ConcurrentHashMap<String, CopyOnWriteArrayList<DurationRecord?>>()

    fun recordPause(pid: String) {
        DevLog.logD("$TAG onPause pid: $pid")
        val record = startTimes[pid]
        if (record != null) {
            val endTime = SystemClock.elapsedRealtime()
            record.endTime = endTime
            var list = pauseRecords[pid]
            if (list == null) {
                list = CopyOnWriteArrayList()
                pauseRecords[pid] = list
            }
            // Each record object is listed at most once, so a repeated pause only moves its
            // endTime forward.
            if (!list.contains(record)) {
                list.add(record)
            }
        }
    }

    fun reportDuration(pid: String) {
        // Removing the list makes each batch report once; a second call with no new pause returns
        // here.
        val records = pauseRecords.remove(pid) ?: return
        if (records.isEmpty()) {
            return
        }
        var total = 0L
        for (record in records) {
            if (record == null) continue
            val dur = record.endTime - record.startTime
            // Spans that are not positive are dropped. For example, start 500 and end 500 adds
            // nothing to the total.
            if (dur > 0) {
                total += dur
            }
        }
        val data = JSONObject().apply {
            put("tag", "uc")
            put("eid", "gstime")
            put("data", JSONObject().apply {
                put("dur", total)
            })
        }
        EventManager.report(pid, data)
        DevLog.logD("$TAG onActivityClose: $pid, dur $total")
    }
}
