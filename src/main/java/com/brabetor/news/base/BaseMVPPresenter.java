package com.brabetor.news.base;

/**
 * Base presenter: holds the attached view. Callbacks check view for null, so results that arrive
 * after detachView() are dropped.
 */
public abstract class BaseMVPPresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
