package com.galnovik.fivesmart.audio.apm;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A pool of reusable buffers passed between a producer and a consumer thread through two bounded
 * queues. The consumer returns empty buffers (Consumer_Put), the producer takes one
 * (Producer_Get), fills it and hands it over (Producer_Put), and the consumer takes the filled
 * buffers in order (Consumer_Get). Timeouts are in milliseconds.
 */
public class SyncQueue<T> {

    private final ArrayBlockingQueue<T> mEmptyQueue;
    private final ArrayBlockingQueue<T> mFullQueue;

    public SyncQueue(int size) {
        mEmptyQueue = new ArrayBlockingQueue<T>(size);
        mFullQueue = new ArrayBlockingQueue<T>(size);
    }

    /**
     * Gives an empty buffer back to the pool; waits while the pool is full.
     */
    public void Consumer_Put(T item) throws InterruptedException {
        mEmptyQueue.put(item);
    }

    /**
     * Takes the oldest filled buffer, or null if none arrives within the timeout.
     */
    public T Consumer_Get(long timeout) throws InterruptedException {
        return mFullQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes an empty buffer to fill, or null if none is free within the timeout.
     */
    public T Producer_Get(long timeout) throws InterruptedException {
        return mEmptyQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Hands a filled buffer to the consumer; waits while the queue is full.
     */
    public void Producer_Put(T item) throws InterruptedException {
        mFullQueue.put(item);
    }

    /**
     * Drops every buffer, empty and filled.
     */
    public void clear() {
        mEmptyQueue.clear();
        mFullQueue.clear();
    }
}
