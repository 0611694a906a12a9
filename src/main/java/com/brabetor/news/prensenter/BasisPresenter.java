/*
 * Binds a BasisInterface view and creates a BasisModel, but defines no requests.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.BasisInterface;

public class BasisPresenter extends BaseMVPPresenter<BasisInterface> {

    private final BasisModel model=new BasisModel();
}
