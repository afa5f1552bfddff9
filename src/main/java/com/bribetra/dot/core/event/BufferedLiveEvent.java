/*
 * postValue fills a queue from any thread, and deliver drains it on the main thread, calling
 * setValue once per event while observers are active. The wrapping observer passes values on only
 * during that drain.
 */
package com.bribetra.dot.core.event;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Events posted from any thread and delivered on the main thread, each one in order: unlike
 * {@link androidx.lifecycle.MutableLiveData#postValue(Object)}, values posted in a row are not
 * merged into the last one. Events posted while no observer is active wait until one is.
 * An observer gets only events delivered after it subscribed.
 */
public final class BufferedLiveEvent<T> extends LiveData<T> {

    private final Queue<T> buffer = new ConcurrentLinkedQueue<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read and written only on the main thread, so it needs no synchronization.
     */
    private boolean delivering;

    @Override
    public void postValue(final T value) {
        buffer.add(value);
        // Each post schedules its own drain, and later drains find the queue already empty and do
        // nothing.
        mainHandler.post(this::deliver);
    }

    @Override
    public void observe(final androidx.lifecycle.LifecycleOwner owner, final androidx.lifecycle.Observer<? super T> observer) {
        super.observe(owner, value -> {
            // When an observer becomes active, LiveData may hand it the latest value outside
            // deliver; the flag is false then, so that value is dropped.
            if (delivering) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    protected void onActive() {
        deliver();
    }

    private void deliver() {
        delivering = true;
        try {
            T value;
            // The loop stops once no observer is active, leaving the remaining events queued for
            // onActive.
            while (hasActiveObservers() && (value = buffer.poll()) != null) {
                setValue(value);
            }
        } finally {
            delivering = false;
        }
    }
}
