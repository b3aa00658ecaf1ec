/*
 * Concrete BaseViewModel with nothing added, for screens that need only its shared request
 * helpers.
 */
package com.ant.acore.base;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 普通ViewModel. 该类为最终类, 不允许继承.
 */

public final class NormalViewModel extends BaseViewModel {
    public NormalViewModel(@NonNull Application application) {
        super(application);
    }
}
