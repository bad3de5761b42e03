/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served here). Without
 * Google Play services no instance id can be obtained: the task fails and there is no token.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new FailedTask(new IllegalStateException("Google Play services are not available"));
    }

    public String getToken() {
        return null;
    }

    /**
     * A task that has already failed; listeners are called at once.
     */
    private static class FailedTask extends Task<InstanceIdResult> {
        private final Exception mException;

        FailedTask(Exception exception) {
            mException = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public InstanceIdResult getResult() {
            return null;
        }

        @Override
        public Exception getException() {
            return mException;
        }

        @Override
        public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
