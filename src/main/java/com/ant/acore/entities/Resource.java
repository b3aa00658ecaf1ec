/*
 * Wraps one step of a loading operation in a single object. The state field holds one of seven
 * constants, and each factory method fills only the fields its state uses: data for success and
 * next, errorMsg for loading and failure, and progress and total for progress. handler dispatches
 * on state to the matching OnHandleCallback method. response turns a server envelope into success,
 * failure or error according to its isSuccessful check.
 */
package com.ant.acore.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int FAIL = 3;
    public static final int PROGRESS = 4;
    public static final int NEXT = 5;
    public static final int COMPLETED = 6;
    @Nullable
    public ResObject<T> res;
    public long progress;
    public long total;
    public String errorMsg;
    public Throwable error;
    @Nullable
    public T data;
    public int state;

    /**
     * Used only by progress(); res, data, errorMsg and error stay null.
     */
    public Resource(int state, long progress, long total) {
        this.state = state;
        this.progress = progress;
        this.total = total;
    }

    public Resource(int state, @Nullable ResObject<T> res, @Nullable T data, String errorMsg) {
        this.state = state;
        this.res = res;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public Resource(int state, Throwable error) {
        this.state = state;
        this.error = error;
    }

    @NonNull
    public static <T> Resource<T> completed() {
        return new Resource<>(COMPLETED, null, null, null);
    }

    @NonNull
    public static <T> Resource<T> error(@Nullable Throwable error) {
        return new Resource<>(ERROR, error);
    }

    @NonNull
    public static <T> Resource<T> failure(String errorMsg) {
        return new Resource<>(FAIL, null, null, errorMsg);
    }

    @NonNull
    public static <T> Resource<T> loading(String loadMsg) {
        // The loading message is stored in errorMsg, which handler passes to onLoading.
        return new Resource<>(LOADING, null, null, loadMsg);
    }

    @NonNull
    public static <T> Resource<T> next(@Nullable T data) {
        return new Resource<>(NEXT, null, data, null);
    }

    @NonNull
    public static <T> Resource<T> progress(long progress, long total) {
        return new Resource<>(PROGRESS, progress, total);
    }

    @NonNull
    public static <T> Resource<T> response(@Nullable ResObject<T> res) {
        // Example: a null envelope gives ERROR with a null Throwable. An envelope with result 0
        // and resultCode 0 gives SUCCESS with its data, and any other pair of codes gives FAIL
        // carrying the server's MSG text.
        if (res != null) {
            if (res.isSuccessful()) {
                return new Resource<>(SUCCESS, res, res.getData(), null);
            } else
                return new Resource<>(FAIL, res, null, res.getErrMsg());
        } else
            return new Resource<>(ERROR, null, null, null);
    }

    @NonNull
    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(SUCCESS, null, data, null);
    }

    public void handler(OnHandleCallback<T> handleCallback) {
        switch (state) {
            case LOADING:
                handleCallback.onLoading(errorMsg);
                break;
            case SUCCESS:
                handleCallback.onSuccess(data);
                break;
            case ERROR:
                handleCallback.onError(error);
                break;
            case FAIL:
                handleCallback.onFailure(errorMsg);
                break;
            case PROGRESS:
                handleCallback.onProgress(progress, total);
                break;
            case NEXT:
                handleCallback.onNext(data);
                break;
            case COMPLETED:
                handleCallback.onCompleted();
                break;
        }
        // onCompleted also runs after a success, error, failure or progress callback, and for any
        // state value outside the seven constants. Loading and next do not call it. COMPLETED
        // already called it in the switch, so it is not called a second time.
        if (state != LOADING && state != NEXT && state != COMPLETED) {
            handleCallback.onCompleted();
        }
    }

    public interface OnHandleCallback<T> {
        void onLoading(String loadMsg);

        void onSuccess(@Nullable T data);

        void onError(@Nullable Throwable error);

        void onFailure(String errorMsg);

        void onProgress(long progress, long total);

        void onNext(@Nullable T data);

        void onCompleted();
    }
}
