package com.sigmob.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds requests from add until they finish and hands them out by priority, and at equal
 * priority in the order they were added.
 */
public class RequestQueue {

    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    private final Set<Request<?>> currentRequests = new HashSet<>();

    private final PriorityBlockingQueue<Request<?>> waitingQueue = new PriorityBlockingQueue<>();

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        // The sequence is set before the request enters waitingQueue, because the priority queue
        // places an element only on insert.
        request.setSequence(sequenceGenerator.incrementAndGet());
        // currentRequests is a plain HashSet, so every access holds its lock. waitingQueue is
        // concurrent by itself.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.addMarker("add-to-queue");
        waitingQueue.add(request);
        return request;
    }

    /**
     * The next request to run, or null when none waits.
     */
    public Request<?> poll() {
        // Does not block.
        return waitingQueue.poll();
    }

    /**
     * Ends a request: called by Request.finish.
     */
    <T> void finish(Request<T> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
        // Also removes the request from waitingQueue, so a request finished before it was polled
        // is never handed out.
        waitingQueue.remove(request);
    }

    public int getRequestCount() {
        synchronized (currentRequests) {
            return currentRequests.size();
        }
    }
}
