/*
 * Shows one of five message lists, picked by the integer "fromType" intent extra: 0 comment
 * replies, 1 comments, 2 likes, 3 fans and 4 system messages. initData builds the matching
 * adapter. doLoader sends a paged request (token, page, take) to the matching presenter method,
 * and that method's callback hands the rows to the adapter with the current pageNo. pageNo is the
 * shared paging state: onResume and pull-to-refresh reset it to 1, load-more raises it, and Error
 * takes back a failed load-more. On the fans list a follow button calls doFocus, and
 * FollowCallback then updates the row whose position was stored.
 */
package com.brabetor.news.view.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvMessage1Adapter;
import com.brabetor.news.adapter.RvMessage2Adapter;
import com.brabetor.news.adapter.RvMessage3Adapter;
import com.brabetor.news.adapter.RvMessage4Adapter;
import com.brabetor.news.adapter.RvMessage5Adapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData1Bean;
import com.brabetor.news.bean.MessageData2Bean;
import com.brabetor.news.bean.MessageData3Bean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.bean.MessageData5Bean;
import com.brabetor.news.prensenter.MessagePresenter2;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.MessageInterface2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseMVPActivity<MessageInterface2, MessagePresenter2> implements MessageInterface2 {

	private TextView messageReturn;
	private TextView messageTitleTx;
	private RecyclerView messageRV;
	private SmartRefreshLayout messageRefresh;
	
	private RvMessage1Adapter rvMessage1Adapter;
	private RvMessage2Adapter rvMessage2Adapter;
	private RvMessage3Adapter rvMessage3Adapter;
	private RvMessage4Adapter rvMessage4Adapter;
	private RvMessage5Adapter rvMessage5Adapter;
	
	/**
	 * Is -1 when the extra is missing, which closes the screen; 0 to 4 select the list, and both
	 * initData and doLoader branch on this value.
	 */
	private int fromType;
	/**
	 * Page to request next, starting at 1.
	 */
	private int pageNo = 1;
	/**
	 * Rows requested per page, sent as "take".
	 */
	private final int pageSize = 10;
	
	@Override
	protected MessagePresenter2 initPresenter() {
		return new MessagePresenter2();
	}
	
	@Override
	protected int setView() {
		return R.layout.activity_message;
	}
	
	@Override
	protected int getFrstView() {
		return R.id.messageTitle;
	}
	
	@Override
	protected void initView() {
		messageReturn = findViewById(R.id.messageReturn);
		messageTitleTx = findViewById(R.id.messageTitleTx);
		messageRV = findViewById(R.id.messageRV);
		messageRefresh = findViewById(R.id.messageRefresh);
		
		messageRV.setLayoutManager(new LinearLayoutManager(this));
	}
	
	@Override
	protected void initData() {
		// The default of -1 makes a launch without the extra finish at once instead of showing an
		// empty list.
		fromType = getIntent().getIntExtra("fromType", -1);
		if (fromType == -1) {
			finish();
			return;
		}
		
		// Only the branch for this fromType builds an adapter, so the other four adapter fields
		// stay null; a value outside 0 to 4 leaves the list with no adapter.
		if (fromType == 0) {
			rvMessage1Adapter = new RvMessage1Adapter(this);
			messageRV.setAdapter(rvMessage1Adapter);
		}else if (fromType == 1) {
			rvMessage2Adapter = new RvMessage2Adapter(this);
			messageRV.setAdapter(rvMessage2Adapter);
		}else if (fromType == 2) {
			rvMessage3Adapter = new RvMessage3Adapter(this);
			messageRV.setAdapter(rvMessage3Adapter);
		}else if (fromType == 3) {
			rvMessage4Adapter = new RvMessage4Adapter(this);
			messageRV.setAdapter(rvMessage4Adapter);
		}else if (fromType == 4) {
			rvMessage5Adapter = new RvMessage5Adapter(this);
			messageRV.setAdapter(rvMessage5Adapter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, including the first show, so the list starts over
		// instead of appending the later page it had reached.
		pageNo = 1;
		doLoader();
	}
	
	/**
	 * Builds the request from the current pageNo, so callers must set pageNo first; for example,
	 * after one load-more it sends page=2 and take=10. The title is set here too, so it is
	 * rewritten on every load, and a fromType outside 0 to 4 sends no request.
	 */
	private void doLoader(){
		Map<String, String> map = new HashMap<>();
		map.put("token", MyApp.getUserToken());
		map.put("page", pageNo+"");
		map.put("take", pageSize+"");
		
		if (fromType == 0) {//关于评论
			messageTitleTx.setText(resources.getString(R.string.message_about_comments_title));
			presenter.doLoadCommentReplyList(map);
		}else if (fromType == 1) {//评论
			messageTitleTx.setText(resources.getString(R.string.comments));
			presenter.doLoadCommentList(map);
		}else if (fromType == 2) {//喜欢
			messageTitleTx.setText(resources.getString(R.string.message_likes));
			presenter.doLoadLikeList(map);
		}else if (fromType == 3) {//粉丝
			messageTitleTx.setText(resources.getString(R.string.focus));
			presenter.doLoadFansList(map);
		}else if (fromType == 4) {//系统消息
			messageTitleTx.setText(resources.getString(R.string.system_message));
			presenter.doLoadSystemList(map);
		}
	}
	
	@Override
	protected void setListener() {
		messageReturn.setOnClickListener(view -> {
			finish();
		});
		
		// Pull-to-refresh starts over at page 1.
		messageRefresh.setOnRefreshListener(refreshLayout -> {
			pageNo = 1;
			doLoader();
		});
		// pageNo moves forward before the load; Error moves it back if that request fails, so 2
		// becomes 3 and then returns to 2.
		messageRefresh.setOnLoadMoreListener(refreshLayout -> {
			pageNo++;
			doLoader();
		});
		
		// Each block runs only for an adapter already built, which skips the four adapter fields
		// left null for this fromType.
		if (rvMessage1Adapter != null) {
			rvMessage1Adapter.setOnItemClickListener(bean -> {
				// A message whose article is gone opens nothing.
				if (bean.getComment_article() == null) return;
				Map<String, Object> map = new HashMap<>();
				map.put("IsShare", false);
				map.put("IsToComments", true);
				map.put("id", bean.getComment_article().getId());
				jumpActivity(DetailsActivity.class, false,map);
			});
		}
		
		if (rvMessage2Adapter != null) {
			rvMessage2Adapter.setOnItemClickListener(bean -> {
				if (bean.getComment_article() == null) return;
				Map<String, Object> map = new HashMap<>();
				map.put("IsShare", false);
				map.put("IsToComments", true);
				map.put("id", bean.getComment_article().getId());
				jumpActivity(DetailsActivity.class, false,map);
			});
		}
		if (rvMessage3Adapter != null) {
			rvMessage3Adapter.setOnItemClickListener(bean -> {
				if (bean.getFabulous_article() == null) return;
				Map<String, Object> map = new HashMap<>();
				map.put("IsShare", false);
				map.put("IsToComments", true);
				map.put("id", bean.getFabulous_article().getId());
				jumpActivity(DetailsActivity.class, false,map);
			});
		}
		if (rvMessage4Adapter != null) {
			// The follow button stores the row position and bean before sending, because
			// FollowCallback needs that position to update the row; tapping the row itself does
			// nothing.
			rvMessage4Adapter.setOnItemClickListener(new RvMessage4Adapter.ItemClickListener() {
				@Override
				public void btnClickListener(MessageData4Bean.DataBean bean, int position) {
					MessageActivity.this.position = position;
					dataBean = bean;
					doFocus(bean.getFans_id());
				}
				
				@Override
				public void itemClickListener(MessageData4Bean.DataBean bean) {
					
				}
			});
		}
		if (rvMessage5Adapter != null) {
			// Passes the system message's title and content to HtmlActivity with htmlContextType
			// 2.
			rvMessage5Adapter.setOnItemClickListener(bean -> {
				Map<String, Object> map = new HashMap<>();
				map.put("htmlTitle", bean.getSystem_message().getTitle());
				map.put("htmlContext", bean.getSystem_message().getContent());
				map.put("htmlContextType", 2);
				
				jumpActivity(HtmlActivity.class, false,map);
			});
		}
	}
	
	/**
	 * User id from the last doFocus call, reused when the follow request is retried.
	 */
	private int id;
	/**
	 * Row whose follow button was tapped last.
	 */
	private MessageData4Bean.DataBean dataBean;
	/**
	 * Adapter index of that row; FollowCallback marks it with setLisByIndex(position, 1).
	 */
	private int position;
	/**
	 * Sends a follow request for the given user id with the session token; when not logged in it
	 * shows the login-expired toast and sends nothing.
	 */
	private void doFocus(int id){
		if (!MyApp.isIsLogin()) {
			ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
			return;
		}
		this.id = id;
		Map<String, String> map = new HashMap<>();
		map.put("token", MyApp.getUserToken());
		map.put("follow_user_id", id+"");
		presenter.doFocus(map);
	}
	
	
	@Override
	public void LoadCommentReplyListCallback(MessageData1Bean bean) {
		// Code 1000 means success, and the rows go to the adapter with the page number that was
		// requested. On failure, one specific server message sends the same load again with pageNo
		// unchanged, and any other message is shown as a toast; the four list callbacks below
		// follow this same pattern.
		if (bean.getCode() == 1000) {
			List<MessageData1Bean.DataBean> data = bean.getData();
			rvMessage1Adapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoader();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void LoadCommentListCallback(MessageData2Bean bean) {
		if (bean.getCode() == 1000) {
			List<MessageData2Bean.DataBean> data = bean.getData();
			rvMessage2Adapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoader();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void LoadLikeListCallback(MessageData3Bean bean) {
		if (bean.getCode() == 1000) {
			List<MessageData3Bean.DataBean> data = bean.getData();
			rvMessage3Adapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoader();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void LoadFansListCallback(MessageData4Bean bean) {
		if (bean.getCode() == 1000) {
			List<MessageData4Bean.DataBean> data = bean.getData();
			rvMessage4Adapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoader();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void LoadSystemListCallback(MessageData5Bean bean) {
		if (bean.getCode() == 1000) {
			List<MessageData5Bean.DataBean> data = bean.getData();
			rvMessage5Adapter.setList(data, pageNo);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doLoader();
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void FollowCallback(BasisBean bean) {
		// On success a toast confirms the follow and the stored row is set to 1 in the adapter;
		// the retry branch reuses the stored id.
		if (bean.getCode() == 1000) {
			ToastUtil.getInstance().toastCenter(resources.getString(R.string.have_focus));
			rvMessage4Adapter.setLisByIndex(position,1);
		}else {
			if (bean.getMessage().equals("签名不正确")) {
				doFocus(id);
			}else {
				ToastUtil.getInstance().toastCenter(bean.getMessage());
			}
		}
	}
	
	@Override
	public void Error(Throwable e) {
		// A failed load-more takes its page back, so the next load-more asks for it again.
		if (messageRefresh.isLoading()) {
			pageNo--;
		}
		// Both spinners are stopped whether a refresh or a load-more was running.
		messageRefresh.finishLoadMore();
		messageRefresh.finishRefresh();
	}
	
	@Override
	public void Complete() {
		// Stops both spinners after a request finishes; pageNo stays as it is.
		messageRefresh.finishLoadMore();
		messageRefresh.finishRefresh();
	}
}
