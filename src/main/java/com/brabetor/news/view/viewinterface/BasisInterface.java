/*
 * Minimal callback contract with no result method, only Complete and Error(Throwable).
 */
package com.brabetor.news.view.viewinterface;

public interface BasisInterface {
    void Complete();

    void Error(Throwable e);
}
