/*
 * Loads the wallet history list for a WalletHistoryInterface view. The caller's map goes to
 * BasisModel.doLoadWallethHistoryList, and the WalletHistoryBean that comes back is handed to
 * LoadWallethHistoryListCallback. Failures are sent to Error and normal completion to Complete.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.WalletHistoryBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.WalletHistoryInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class WalletHistoryPresenter extends BaseMVPPresenter<WalletHistoryInterface> {
    private final BasisModel model;

    public WalletHistoryPresenter() {
        model = new BasisModel();
    }

    //请求列表
    public void doLoadWallethHistoryList(Map<String, String> map) {
        model.doLoadWallethHistoryList(map, new DisposableObserver<WalletHistoryBean>() {
            @Override
            public void onNext(WalletHistoryBean bean) {
                // Skipped while view is null, so a page that arrives after the view reference is
                // cleared is dropped rather than delivered later.
                if (view != null) {
                    view.LoadWallethHistoryListCallback(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.Complete();
                }
            }
        });

    }
}
