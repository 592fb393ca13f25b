package com.kwai.network.core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A cache of report items waiting for upload.
 */
public interface ReportCache<T> {
    List<T> peek(int count);

    void add(@NonNull T item);

    void delete(List<String> keys);

    void clear();

    List<T> remove(int count);

    long size();

    void addAll(List<T> items);
}
