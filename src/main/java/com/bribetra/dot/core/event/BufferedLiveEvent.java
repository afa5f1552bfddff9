package com.bribetra.dot.core.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lifecycle-aware event stream for one observer. Unlike a LiveData value, values posted in a row
 * from any thread are all kept, in order, and handed to the observer on the main thread while its
 * owner is active.
 */
public class BufferedLiveEvent<T> {

    private final ConcurrentLinkedQueue<T> pending = new ConcurrentLinkedQueue<>();

    /**
     * Signals the main thread that values are waiting; several posts may merge into one signal.
     */
    private final MutableLiveData<Boolean> signal = new MutableLiveData<>();

    public void postValue(final T value) {
        pending.add(value);
        signal.postValue(Boolean.TRUE);
    }

    public void observe(final LifecycleOwner owner, final Observer<? super T> observer) {
        signal.observe(owner, ignored -> {
            T value;
            while ((value = pending.poll()) != null) {
                observer.onChanged(value);
            }
        });
    }
}
