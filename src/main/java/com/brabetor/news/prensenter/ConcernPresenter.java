/*
 * Binds a ConcernInterface view and creates its own BasisModel, but defines no requests.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.ConcernInterface;

/**
 * 关注
 * */
public class ConcernPresenter extends BaseMVPPresenter<ConcernInterface> {
    private final BasisModel model=new BasisModel();
}
