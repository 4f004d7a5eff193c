/**
 * Stand-in for Google Play services tasks: a finished task with its outcome. Listeners run later,
 * on the main thread, as Play services delivers them.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean successful;
    private final T result;

    /**
     * @param successful whether the task succeeded
     * @param result the result of a successful task
     */
    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        handler.post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (successful) handler.post(() -> listener.onSuccess(result));
        return this;
    }
}
