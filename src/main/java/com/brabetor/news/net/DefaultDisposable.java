package com.brabetor.news.net;

import io.reactivex.disposables.Disposable;

/**
 * No-op Disposable used before any request has started.
 */
public class DefaultDisposable implements Disposable {

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return false;
    }
}
