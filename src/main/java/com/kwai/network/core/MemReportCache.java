/*
 * Keeps report items in an in-memory concurrent queue. Items are added at the tail and taken in
 * batches from the head, in the order they were added.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemReportCache<T> implements ReportCache<T> {

    public final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    @Override
    public List<T> peek(int i) {
        return Collections.emptyList();
    }

    @Override
    public void add(@NonNull T t) {
        this.queue.add(t);
    }

    @Override
    public void delete(List<String> list) {
    }

    @Override
    public synchronized void clear() {
        this.queue.clear();
    }

    @Override
    public synchronized List<T> remove(int i) {
        ArrayList<T> arrayList = new ArrayList<>();
        int i2 = 0;
        while (i2 < i) {
            T poll = this.queue.poll();
            if (poll == null) {
                break;
            }
            arrayList.add(poll);
            i2++;
        }
        return arrayList;
    }

    @Override
    public long size() {
        long size = (long) this.queue.size();
        // Every call is logged.
        AdLogger2.log("MemReportCache", "size() = " + size);
        return size;
    }

    @Override
    public void addAll(List<T> list) {
        this.queue.addAll(list);
    }
}
