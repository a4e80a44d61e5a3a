/*
 * Disposes an RxJava Disposable only when it is non-null and not already disposed.
 */
package com.talrinia.fatscan;

import io.reactivex.disposables.Disposable;

public class DisposableHelper {
    public static void disposeIfNeeded(Disposable disposable) {
        if(disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
