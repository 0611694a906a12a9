package com.brabetor.news.jobs;

import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.view.activity.InvitedActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class InviteShareTest extends MineScreensBase {

    private Store.User user;

    private InvitedActivity invite() {
        user = loggedInUser();
        user.spreadCount = 7;
        user.spreadMoney = 12;
        return fromMine(user, R.id.mineInvited);
    }

    /** Opens the share sheet, taps a target; the sheet closes. */
    private void share(InvitedActivity screen, int target) {
        click(screen, R.id.invitedBtn);
        click(dialog().findViewById(target));
        settle();
        assertFalse(dialog().isShowing());
    }

    /** Job 67: the invite screen shows the user's code, count and earnings; a QQ share goes to QQ and its answer is shown. */
    @Test
    public void inviteAndShareToQQ() {
        InvitedActivity screen = invite();
        assertEquals(String.format(str(R.string.share_count), "7"), text(screen, R.id.invitedCount));
        assertEquals(String.format(str(R.string.share_money), "12"), text(screen, R.id.invitedMoney));
        assertEquals(user.qrcode, screen.getIntent().getStringExtra("qrcode"));
        installApp("com.tencent.mobileqq");
        share(screen, R.id.dialogQQ);
        assertEquals(str(R.string.share_failure), toast());
    }

    /** Job 67: a WeChat share goes to WeChat, whose answer comes back through WXEntryActivity. */
    @Test
    public void shareToWechat() {
        InvitedActivity screen = invite();
        installApp("com.tencent.mm");
        share(screen, R.id.dialogWechat);
        assertEquals(10002, Constans.LOGIN_OR_SHARE);
        wechatAnswers(new SendMessageToWX.Resp());
        assertEquals(str(R.string.share_success), toast());
        share(screen, R.id.dialogCircleFriends);
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(cancelled);
        assertEquals(str(R.string.share_failure), toast());
    }

    /** Rule: without QQ or WeChat installed, the user is told so. */
    @Test
    public void shareWithoutTheApps() {
        InvitedActivity screen = invite();
        share(screen, R.id.dialogQQ);
        assertEquals(str(R.string.no_qq), toast());
        share(screen, R.id.dialogWechat);
        assertEquals(str(R.string.no_wechat), toast());
    }
}
