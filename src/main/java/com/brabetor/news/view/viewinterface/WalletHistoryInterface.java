/*
 * One WalletHistoryBean list result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.WalletHistoryBean;

public interface WalletHistoryInterface {
    void LoadWallethHistoryListCallback(WalletHistoryBean data);

    void Complete();

    void Error(Throwable e);

}
