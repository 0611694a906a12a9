/*
 * Shows the message-center summary: five rows (replies, comments, likes, new fans, system) each
 * with an unread badge, the newest entry's text and its time. The summary is requested through the
 * presenter whenever the fragment is shown, resumed while not hidden, or pulled to refresh.
 * LoadMessageCallback passes a successful result to setView, and Error or Complete end the
 * refresh. Tapping a row opens MessageActivity with a fromType from 0 to 4, but only when logged
 * in.
 */
package com.brabetor.news.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.MessageBean;
import com.brabetor.news.prensenter.MessagePresenter;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.TimeUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.MessageActivity;
import com.brabetor.news.view.viewinterface.MessageInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseMVPFragment<MessageInterface, MessagePresenter> implements MessageInterface, View.OnClickListener {
    public static String TAG = "MessageFragment";
    private TextView messageCount, messageCount1, messageCount2, messageCount3, messageCount4, messageAboutContext, messageCommentsContext;
    private TextView messageLikesContext, messageNewContext, messageSystemContext, messageAboutTime, messageCommentsTime, messageLikesTime, messageNewTime, messageSystemTime;
    private ConstraintLayout messageToAbout, messageToComments, messageToLike, messageToNew, messageToSystem;
    private SmartRefreshLayout messageRefresh;
    /**
     * Mirrors the last onHiddenChanged value. It starts false, so the first onResume loads.
     */
    private boolean hidden = false;

    @Override
    protected MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected int getFirstView() {
        return R.id.messageTitle;
    }

    @Override
    protected void initView(View view) {
        messageCount = view.findViewById(R.id.messageCount);
        messageCount1 = view.findViewById(R.id.messageCount1);
        messageCount2 = view.findViewById(R.id.messageCount2);
        messageCount3 = view.findViewById(R.id.messageCount3);
        messageCount4 = view.findViewById(R.id.messageCount4);
        messageAboutContext = view.findViewById(R.id.messageAboutContext);
        messageCommentsContext = view.findViewById(R.id.messageCommentsContext);
        messageLikesContext = view.findViewById(R.id.messageLikesContext);
        messageNewContext = view.findViewById(R.id.messageNewContext);
        messageSystemContext = view.findViewById(R.id.messageSystemContext);
        messageAboutTime = view.findViewById(R.id.messageAboutTime);
        messageCommentsTime = view.findViewById(R.id.messageCommentsTime);
        messageLikesTime = view.findViewById(R.id.messageLikesTime);
        messageNewTime = view.findViewById(R.id.messageNewTime);
        messageSystemTime = view.findViewById(R.id.messageSystemTime);
        messageToAbout = view.findViewById(R.id.messageToAbout);
        messageToComments = view.findViewById(R.id.messageToComments);
        messageToLike = view.findViewById(R.id.messageToLike);
        messageToNew = view.findViewById(R.id.messageToNew);
        messageToSystem = view.findViewById(R.id.messageToSystem);
        messageRefresh = view.findViewById(R.id.messageRefresh);
        // Only pull-to-refresh is enabled; this screen has no paging.
        messageRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume skips loading while the fragment is hidden.
        this.hidden = hidden;
        if (!hidden) {
            LoadMessage();
            LogUtil.getInstance().doLog("打印显示", hidden + "   hidden");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing and resuming both load, so a resume right after a show sends a second request.
        if (!hidden) {
            LoadMessage();
            LogUtil.getInstance().doLog("打印显示", hidden + "   onResume");
        }
    }

    @Override
    protected void LjzData() {

    }

    private void LoadMessage() {
        // When logged out, only a toast is shown and a pull-to-refresh ends. Unlike
        // toMessageActivity, this does not open LoginActivity.
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            messageRefresh.finishRefresh();
            return;
        }
        String userToken = MyApp.getUserToken();
        Map<String, String> param = new HashMap<>();
        param.put("token", userToken);
        presenter.doLoadMessage(param);
    }

    @Override
    protected void setListener(View view) {
        messageToAbout.setOnClickListener(this);
        messageToComments.setOnClickListener(this);
        messageToLike.setOnClickListener(this);
        messageToNew.setOnClickListener(this);
        messageToSystem.setOnClickListener(this);
        messageRefresh.setOnRefreshListener(v -> {
            LoadMessage();
        });
    }

    @Override
    public void onClick(View v) {
        // Rows map in order to fromType 0 (about), 1 (comments), 2 (likes), 3 (new fans) and 4
        // (system); other ids do nothing.
        switch (v.getId()) {
            case R.id.messageToAbout:
                toMessageActivity(0);
                break;
            case R.id.messageToComments:
                toMessageActivity(1);
                break;
            case R.id.messageToLike:
                toMessageActivity(2);
                break;
            case R.id.messageToNew:
                toMessageActivity(3);
                break;
            case R.id.messageToSystem:
                toMessageActivity(4);
                break;
        }
    }

    private void toMessageActivity(int type) {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class);
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("fromType", type);
        jumpActivity(MessageActivity.class, dataMap);
    }

    @Override
    public void LoadMessageCallback(MessageBean bean) {
        // The refresh indicator is not finished here; Complete or Error does that.
        if (bean.getCode() == 1000) {
            setView(bean);
        } else {
            // On this exact message the same request is sent again; any other failure only shows
            // the server message.
            if (bean.getMessage().equals("签名不正确")) {
                LoadMessage();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void Error(Throwable e) {
        messageRefresh.finishRefresh();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
        messageRefresh.finishRefresh();
    }

    /**
     * 设置数据
     */
    private void setView(MessageBean bean) {
        // Badge-to-count pairing: messageCount shows reply count, 1 comment, 2 likes, 3 new fans,
        // 4 system messages.
        setCount(messageCount, bean.getData().getNew_reply_count());
        setCount(messageCount1, bean.getData().getNew_comment_count());
        setCount(messageCount2, bean.getData().getNew_fabulous_count());
        setCount(messageCount3, bean.getData().getNew_fans_count());
        setCount(messageCount4, bean.getData().getNew_system_message_count());
        List<MessageBean.DataBean.MyArticleReplyFirstBean> my_article_reply_first = bean.getData().getMy_article_reply_first();
        // Each row shows its first list entry, or a placeholder string when the list is empty.
        messageAboutContext.setText(my_article_reply_first.size() > 0 ? my_article_reply_first.get(0).getContent() : resources.getString(R.string.message_about_comments_null));
        List<MessageBean.DataBean.MyArticleCommentFirstBean> my_article_comment_first = bean.getData().getMy_article_comment_first();
        messageCommentsContext.setText(my_article_comment_first.size() > 0 ? my_article_comment_first.get(0).getContent() : resources.getString(R.string.comments_null));
        List<MessageBean.DataBean.MyArticleOrCommentLiKeFirstBean> my_article_or_comment_liKe_first = bean.getData().getMy_article_or_comment_liKe_first();
        if (my_article_or_comment_liKe_first.size() > 0) {
            // Type 1 shows the liked article's title; any other type shows the liked comment's
            // content.
            int type = my_article_or_comment_liKe_first.get(0).getType();
            MessageBean.DataBean.MyArticleOrCommentLiKeFirstBean firstLike = my_article_or_comment_liKe_first.get(0);
            messageLikesContext.setText(type == 1 ? firstLike.getFabulous_article().getTitle() : firstLike.getFabulous_comment().getContent());
        } else {
            messageLikesContext.setText(resources.getString(R.string.message_likes_null));
        }
        List<MessageBean.DataBean.MyFansFirstBean> my_fans_first = bean.getData().getMy_fans_first();
        messageNewContext.setText(my_fans_first.size() > 0 ? my_fans_first.get(0).getNickname() : resources.getString(R.string.message_new_concern_null));
        MessageBean.DataBean.MyFirstSystemMessageBean my_first_system_message = bean.getData().getMy_first_system_message();
        // The system row shows the title only when the message exists and its title is non-null
        // and non-empty; otherwise it shows the placeholder.
        messageSystemContext.setText(my_first_system_message != null ? my_first_system_message.getTitle() != null && !my_first_system_message.getTitle().isEmpty() ? my_first_system_message.getTitle() : resources.getString(R.string.system_message_null) : resources.getString(R.string.system_message_null));
        // Server times are seconds, converted with Long.valueOf and multiplied by 1000 for Date;
        // for example 1500 becomes 1500000. A missing entry passes 0, which setTime hides.
        setTime(messageAboutTime, my_article_reply_first.size() > 0 ? Long.valueOf(my_article_reply_first.get(0).getCreated_at()) * 1000 : 0);
        setTime(messageCommentsTime, bean.getData().getMy_article_comment_first().size() > 0 ? Long.valueOf(bean.getData().getMy_article_comment_first().get(0).getCreated_at()) * 1000 : 0);
        setTime(messageLikesTime, bean.getData().getMy_article_or_comment_liKe_first().size() > 0 ? Long.valueOf(bean.getData().getMy_article_or_comment_liKe_first().get(0).getCreated_at()) * 1000 : 0);
        // The new-fans time comes from getFnas_time rather than getCreated_at.
        setTime(messageNewTime, bean.getData().getMy_fans_first().size() > 0 ? Long.valueOf(bean.getData().getMy_fans_first().get(0).getFnas_time()) * 1000 : 0);
        // The system time uses send_time and is 0 when there is no system message.
        setTime(messageSystemTime, my_first_system_message != null ? Long.valueOf(my_first_system_message.getSend_time()) * 1000 : 0);
    }

    /**
     * 设置时间
     */
    private void setTime(TextView view, long time) {
        // A value of 0 hides the time view, but the formatted text is still set.
        view.setVisibility(time == 0 ? View.GONE : View.VISIBLE);
        view.setText(TimeUtil.getTimeFormatText(getContext(), new Date(time)));
    }

    /**
     * 设置角标
     */
    private void setCount(TextView view, int count) {
        // A count of zero hides the badge. Any other value, negative included, is shown as a
        // number.
        view.setText(count + "");
        view.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
