/*
 * Shows the user's saved articles as a paged list with pull-to-refresh and load-more. doLoadList
 * sends token, page and take to the presenter, and LoadMyCollectionCallback passes the returned
 * rows to the adapter with the current pageNo. pageNo starts at 1, is reset by refresh, raised by
 * load-more and taken back by Error when a load-more fails. Tapping a row or one of its buttons
 * opens DetailsActivity through toDetail with the article id and two mode flags.
 */
package com.brabetor.news.view.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvCommentsDialogAdapter;
import com.brabetor.news.adapter.RvMyCollectionAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.MyCollectionBean;
import com.brabetor.news.prensenter.MyCollectionPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.MyCollectionInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseMVPActivity<MyCollectionInterface, MyCollectionPresenter> implements MyCollectionInterface {

    private RecyclerView collectionRV;
    private SmartRefreshLayout collectionRefresh;
    private RvMyCollectionAdapter rvMyCollectionAdapter;
    /**
     * Page to request next, starting at 1; rows per page are sent as "take".
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    @Override
    protected MyCollectionPresenter initPresenter() {
        return new MyCollectionPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected int getFrstView() {
        return R.id.collectionTitle;
    }

	@Override
	protected void initView() {
		collectionRV = findViewById(R.id.collectionRV);
		collectionRefresh = findViewById(R.id.collectionRefresh);

		rvMyCollectionAdapter = new RvMyCollectionAdapter(this);
		collectionRV.setLayoutManager(new LinearLayoutManager(this));
		collectionRV.setAdapter(rvMyCollectionAdapter);
	}

	@Override
	protected void initData() {
		// The first load requests page 1.
		doLoadList();
	}

	/**
	 * Logged-out users get the login-expired toast, the spinners stop and no request is sent.
	 */
	private void doLoadList(){
		if (!MyApp.isIsLogin()) {
			ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
			collectionRefresh.finishRefresh();
			collectionRefresh.finishLoadMore();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("token", MyApp.getUserToken());
		map.put("page", pageNo + "");
		map.put("take", pageSize + "");
		presenter.doLoadMyCollectionList(map);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.collectionReturn).setOnClickListener(view -> {
			finish();
		});
		
		rvMyCollectionAdapter.setOnItemClickListener(new RvMyCollectionAdapter.ItemClickListener() {
			@Override
			public void itemClickListener(MyCollectionBean.DataBean bean) {
				// A row tap opens the article with both flags false.
				toDetail(bean.getCollection_article().getId(),false,false);
			}
			
			@Override
			public void itemBtnClickListener(MyCollectionBean.DataBean bean, int type) {
				// type selects the mode. 0 opens with sharing, 1 opens at the comments, and
				// any other value opens the plain article.
				toDetail(bean.getCollection_article().getId(),type == 0,type == 1);
			}
		});
		
		collectionRefresh.setOnRefreshListener(refreshLayout -> {
			pageNo = 1;
			doLoadList();
		});
		// pageNo moves forward before the load; Error moves it back if that request fails, so 2
		// becomes 3 and then returns to 2.
		collectionRefresh.setOnLoadMoreListener(refreshLayout -> {
			pageNo++;
			doLoadList();
		});
	}
	
	/**
	 * Sends the same three extras (id, IsShare, IsToComments) that MessageActivity uses to open
	 * DetailsActivity.
	 */
	private void toDetail(int id, boolean IsShare, boolean IsToComments) {
		Map<String, Object> map = new HashMap<>();
		map.put("IsShare", IsShare);
		map.put("IsToComments", IsToComments);
		map.put("id", id);
		jumpActivity(DetailsActivity.class, false,map);
	}
	
	/**
	 * Shows a bottom dialog over a background dimmed to 0.5, which can be cancelled by touching
	 * outside it or pressing back; its cancel view dismisses it.
	 */
	private void ShowCommentsDialog(){
		BaseDialog dialog = new BaseDialog(this);
		
		dialog .contentView(R.layout.dialog_comments_list)
				.layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
				.dimAmount(0.5f) // 调节灰色背景，数值越小越透明
				.gravity(Gravity.BOTTOM)
				.animType(BaseDialog.AnimInType.BOTTOM) // 进入动画
				.canceledOnTouchOutside(true) // 可以用手指在外部点击取消
				.setCelable(true) // 可以用返回键取消
				.show();

		dialog.findViewById(R.id.dialogCancel).setOnClickListener(view1 -> {
			dialog.dismiss();
		});
		
		RecyclerView dialogRV = dialog.findViewById(R.id.dialogRV);
		TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
		// The count placeholder is filled with the number 190.
		dialogTitle.setText(String.format(getResources().getString(R.string.comments_count), 190));
		
		dialogRV.setLayoutManager(new LinearLayoutManager(this));
		// The list gets a new RvCommentsDialogAdapter, and this method passes it no rows.
		dialogRV.setAdapter(new RvCommentsDialogAdapter(this));
	}

	@Override
	public void LoadMyCollectionCallback(MyCollectionBean bean) {
		// Code 1000 means success. On failure, one specific server message reloads the same page,
		// and any other message is shown as a toast.
		if (bean.getCode() == 1000) {
			List<MyCollectionBean.DataBean> data = bean.getData();
			rvMyCollectionAdapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoadList();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}

	@Override
	public void Error(Throwable e) {
		// A failed load-more takes its page back, so the next load-more asks for it again.
		if (collectionRefresh.isLoading()) {
			pageNo--;
		}
		collectionRefresh.finishRefresh();
		collectionRefresh.finishLoadMore();
		// Unlike MessageActivity, this screen also shows the exception message as a toast.
		ToastUtil.getInstance().toastCenter(e.getMessage());
	}

	@Override
	public void Complete() {
		// Stops both spinners; pageNo stays as it is.
		collectionRefresh.finishRefresh();
		collectionRefresh.finishLoadMore();
	}
}
