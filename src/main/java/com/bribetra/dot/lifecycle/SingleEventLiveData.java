package com.bribetra.dot.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bribetra.dot.core.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observer if there's an explicit call to setValue(), postValue() or call().
 */
public class SingleEventLiveData<T> extends MutableLiveData<T> {

    private static final String TAG = "e";

    /**
     * Set before handing the value to LiveData and cleared by the wrapped observer, so only values
     * set after subscription reach it.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Each observer shares the single pending flag, so extra observers compete for one
        // notification.
        if (hasActiveObservers()) {
            Logger.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(@Nullable T t) {
                // Atomically consumes the pending flag: with several observers only the first one
                // to run sees the value, the rest are skipped.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    public void call() {
        // Emits a null event; observers receive null, which is useful for events with no payload.
        setValue(null);
    }

    @WorkerThread
    @Override
    public void postValue(T value) {
        // Set on the calling thread before the post so the flag is already pending when the main
        // thread dispatches.
        mPending.set(true);
        super.postValue(value);
    }

    @MainThread
    @Override
    public void setValue(T t) {
        mPending.set(true);
        super.setValue(t);
    }
}
