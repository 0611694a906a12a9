/*
 * Answers the client's API paths from the in-memory Store: each path, stored with a leading "/",
 * maps to a Handler in routes. A handler reads a Req's form fields and uploaded files, changes the
 * shared Store, and either returns the data for the reply or throws Fail with a code and a
 * message. A handler that succeeds can set a message on the Req. Handlers that need a user call
 * user(), which looks up the token field in Store.tokens and fails with code 1001 and "请先登录" when
 * there is no match. List handlers use page(), with page 1 and 10 rows as defaults.
 */
package stub.backend;

import stub.backend.Store.Article;
import stub.backend.Store.Comment;
import stub.backend.Store.Data;
import stub.backend.Store.Notice;
import stub.backend.Store.Order;
import stub.backend.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stub.backend.Store.now;

/** The endpoint handlers of the stand-in backend; each returns the envelope's data or throws Fail. */
public class Api {
    public static final String SIGN_KEY = "bn-sign-7f3a91c2";
    /** The client's register and phone-change screens accept only 4-character codes. */
    static final int SMS_CODE_DIGITS = 4;
    static final String QR_IDENTITY = "f8757622f57b46bc47779ae5ec6da720";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    interface Handler {
        Object handle(Req r);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Part {
        final String name, filename, type;
        final byte[] bytes;

        Part(String name, String filename, String type, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class Req {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        boolean multipart;
        String message = "操作成功";

        String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        String need(String key, String failMessage) {
            String v = str(key).trim();
            if (v.isEmpty()) throw new Fail(1003, failMessage);
            return v;
        }

        int num(String key, int def) {
            return intOr(str(key), def);
        }
    }

    final Map<String, Handler> routes = new HashMap<>();
    private final Store s;

    Api(Store store) {
        s = store;
        accounts();
        articles();
        social();
        wallet();
        system();
    }

    private void on(String path, Handler h) {
        routes.put("/" + path, h);
    }

    // ---------------------------------------------------------------- accounts

    private void accounts() {
        on("api/sms/sendSms", r -> {
            String mobile = mobile(r.str("mobile"));
            String code = String.format("%0" + SMS_CODE_DIGITS + "d", RANDOM.nextInt((int) Math.pow(10, SMS_CODE_DIGITS)));
            s.smsCodes.put(mobile, code);
            System.out.println("[sms] to " + mobile + ": code " + code);
            r.message = "验证码已发送";
            return null;
        });
        on("api/sms/checkMobileCode", r -> {
            String mobile = mobile(r.str("mobile"));
            checkCode(mobile, r.str("code"));
            String key = randomHex(16);
            s.editKeys.put(key, mobile);
            r.message = "验证成功";
            return m("edit_Key", key);
        });
        on("api/login/personalRegister", r -> {
            String mobile = mobile(r.str("mobile"));
            if (s.userByMobile(mobile) != null) throw new Fail(1003, "该手机号已被注册");
            String password = password(r.str("password"), r.str("password_c"));
            checkCode(mobile, r.str("code"));
            User u = s.newUser(mobile);
            u.password = password;
            r.message = "注册成功";
            return m("token", s.issueToken(u));
        });
        on("api/login/passwordLogin", r -> {
            User u = s.userByMobile(r.str("mobile").trim());
            if (u == null || u.password == null || !u.password.equals(r.str("password"))) {
                throw new Fail(1003, "手机号或密码错误");
            }
            r.message = "登录成功";
            return m("token", s.issueToken(u));
        });
        on("api/login/smsLogin", r -> {
            String mobile = mobile(r.str("mobile"));
            checkCode(mobile, r.str("code"));
            User u = s.userByMobile(mobile);
            if (u == null) u = s.newUser(mobile);
            r.message = "登录成功";
            return m("token", s.issueToken(u));
        });
        on("api/login/forgetLoginPasswordEdit", r -> {
            String mobile = r.str("mobile").trim();
            String key = r.str("edit_Key");
            if (!mobile.equals(s.editKeys.get(key))) throw new Fail(1003, "验证已失效，请重新获取验证码");
            User u = s.userByMobile(mobile);
            if (u == null) throw new Fail(1004, "该手机号未注册");
            u.password = password(r.str("password"), r.str("password_c"));
            s.editKeys.remove(key);
            r.message = "密码已重置";
            return null;
        });
        on("api/login/thirdLogin", r -> {
            String type = r.str("login_type");
            if (!Arrays.asList("qq", "wx", "zfb").contains(type)) throw new Fail(1003, "不支持的登录方式");
            String identity = type + ":" + r.need("login_code", "授权失败");
            Integer userId = s.thirdIdentities.get(identity);
            r.message = "授权成功";
            if (userId != null) return m("type", "1", "token", s.issueToken(s.users.get(userId)));
            String bindToken = randomHex(16);
            s.bindTokens.put(bindToken, identity);
            return m("type", "2", "token", bindToken);
        });
        on("api/login/thirdLoginBindMobile", r -> {
            String identity = s.bindTokens.get(r.str("token"));
            String type = r.str("login_type");
            if (identity == null || (!type.isEmpty() && !identity.startsWith(type + ":"))) {
                throw new Fail(1003, "授权已失效，请重新授权");
            }
            String mobile = mobile(r.str("mobile"));
            checkCode(mobile, r.str("code"));
            User u = s.userByMobile(mobile);
            if (u == null) u = s.newUser(mobile);
            s.thirdIdentities.put(identity, u.id);
            s.bindTokens.remove(r.str("token"));
            r.message = "绑定成功";
            return m("token", s.issueToken(u));
        });
        on("api/user/getUserInfo", r -> userInfo(user(r)));
        on("api/user/editUser", r -> {
            User u = user(r);
            if (!r.fields.containsKey("nickname") && !r.fields.containsKey("head_pics")) {
                throw new Fail(1003, "没有要修改的资料");
            }
            if (r.fields.containsKey("nickname")) u.nickname = r.need("nickname", "昵称不能为空");
            if (r.fields.containsKey("head_pics")) u.headPics = r.need("head_pics", "头像不能为空");
            r.message = "修改成功";
            return null;
        });
        on("api/user/loginPasswordEdit", r -> {
            User u = user(r);
            String password = password(r.str("password"), r.str("password_c"));
            checkCode(u.mobile, r.str("code"));
            u.password = password;
            r.message = "密码修改成功";
            return null;
        });
        on("api/user/payPasswordEdit", r -> {
            User u = user(r);
            String pay = r.need("pay_password", "请输入支付密码");
            checkCode(u.mobile, r.str("code"));
            u.payPassword = pay;
            r.message = "支付密码设置成功";
            return null;
        });
        on("api/user/mobileEdit", r -> {
            User u = user(r);
            String key = r.str("edit_key");
            if (!u.mobile.equals(s.editKeys.get(key))) throw new Fail(1003, "验证已失效，请重新验证原手机号");
            String mobile = mobile(r.str("new_mobile"));
            if (mobile.equals(u.mobile)) throw new Fail(1003, "新手机号与原手机号相同");
            if (s.userByMobile(mobile) != null) throw new Fail(1003, "该手机号已被注册");
            checkCode(mobile, r.str("code"));
            u.mobile = mobile;
            s.editKeys.remove(key);
            r.message = "手机号修改成功";
            return null;
        });
        on("api/user/applyToBecomeAnAuthor", r -> {
            User u = user(r);
            if (u.isAuthor != 0 && u.isAuthor != 3) throw new Fail(1003, "已提交过申请");
            String email = r.need("email", "请输入邮箱");
            String intro = r.need("personal_introduction", "请输入个人简介");
            u.details.put("email", email);
            u.details.put("personal_introduction", intro);
            u.details.put("school_record", r.str("school_record").trim());
            u.details.put("occupation", r.str("occupation").trim());
            u.isAuthor = 1;
            r.message = "申请已提交，请等待审核";
            return null;
        });
        on("api/user/realNameAuthentication", r -> {
            User u = user(r);
            if (u.status != 1) throw new Fail(1003, "已提交过实名认证");
            u.details.put("card_front_pics", r.need("card_front_pics", "请上传身份证正面照"));
            u.details.put("card_back_pics", r.need("card_back_pics", "请上传身份证反面照"));
            u.status = 2;
            r.message = "实名认证已提交";
            return null;
        });
        on("api/user/applyToBecomeAnAdvertiser", r -> {
            User u = user(r);
            if (u.isAdvertisement != 0 && u.isAdvertisement != 3) throw new Fail(1003, "已提交过申请");
            u.details.put("business_license_pics", r.need("business_license_pics", "请上传营业执照"));
            u.isAdvertisement = 1;
            r.message = "申请已提交，请等待审核";
            return null;
        });
        on("api/user/getAdvertisementJurisdictionMoney", r -> {
            user(r);
            return s.data.advertiser_fee;
        });
        on("api/user/getReleaseAdvertisementJurisdiction", r -> {
            User u = user(r);
            if (u.isAdvertisement != 0 && u.isAdvertisement != 3) throw new Fail(1003, "已提交过申请");
            return payData(newOrder(u, "advertiser", s.data.advertiser_fee, 0, 3));
        });
        on("api/user/getQrCodeData", r -> {
            user(r);
            String code = r.need("web_login_code", "二维码无效");
            Store.QrLogin q = s.qrLogins.get(code);
            return m("type", q == null || expired(q) ? 2 : q.status, "code", code);
        });
        on("api/user/webQrCodeLogin", r -> {
            User u = user(r);
            Store.QrLogin q = s.qrLogins.get(r.str("web_login_code"));
            if (q == null || q.status != 1 || expired(q)) throw new Fail(1003, "二维码已失效");
            q.status = 3;
            q.userId = u.id;
            q.webToken = s.issueToken(u);
            r.message = "登录成功";
            return null;
        });
        // The website's side of the QR login: without "code" it issues a pending code and the QR text,
        // with "code" it reports the state (type 1 pending, 2 expired/unknown, 3 confirmed + token).
        on("web/qrcode", r -> {
            String code = r.str("code");
            if (code.isEmpty()) {
                Store.QrLogin q = new Store.QrLogin();
                q.code = randomHex(8);
                q.createdAt = now();
                s.qrLogins.put(q.code, q);
                String qr = "{\"identity\":\"" + QR_IDENTITY + "\",\"type\":1,\"data\":{\"code\":\"" + q.code + "\"}}";
                return m("code", q.code, "type", 1, "qrcode", qr);
            }
            Store.QrLogin q = s.qrLogins.get(code);
            int type = q == null || expired(q) ? 2 : q.status;
            return m("code", code, "type", type, "user_id", type == 3 ? q.userId : 0,
                    "token", type == 3 ? q.webToken : "");
        });
    }

    private static boolean expired(Store.QrLogin q) {
        return q.status == 1 && now() - q.createdAt > 300;
    }

    private String mobile(String mobile) {
        mobile = mobile.trim();
        if (!mobile.matches("1\\d{10}")) throw new Fail(1003, "手机号格式不正确");
        return mobile;
    }

    private void checkCode(String mobile, String code) {
        String sent = s.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) throw new Fail(1003, "验证码错误");
        s.smsCodes.remove(mobile);
    }

    private static String password(String password, String again) {
        if (!password.equals(again)) throw new Fail(1003, "密码不一致");
        if (password.length() < 6 || password.length() > 20) throw new Fail(1003, "密码必须6到20位");
        return password;
    }

    private User user(Req r) {
        User u = optUser(r);
        if (u == null) throw new Fail(1001, "请先登录");
        return u;
    }

    private User optUser(Req r) {
        Integer id = s.tokens.get(r.str("token"));
        return id == null ? null : s.users.get(id);
    }

    private Map<String, Object> userInfo(User u) {
        return m("id", u.id, "head_pics", u.headPics, "nickname", u.nickname, "mobile", u.mobile,
                "qrcode", u.qrcode, "spread_count", u.spreadCount, "spread_money", u.spreadMoney,
                "pay_password", u.payPassword.isEmpty() ? "" : md5(u.payPassword), "money", u.money,
                "currency", u.currency, "status", u.status, "is_author", u.isAuthor,
                "is_advertisement", u.isAdvertisement, "follow_count", u.following.size(),
                "fans_count", s.fansOf(u.id).size(), "user_details", new LinkedHashMap<>(u.details));
    }

    private Map<String, Object> userBrief(User u) {
        return m("id", u.id, "head_pics", u.headPics, "nickname", u.nickname);
    }

    // ---------------------------------------------------------------- articles

    private void articles() {
        on("api/article/release", r -> saveArticle(r, true));
        on("api/article/preservation", r -> saveArticle(r, false));
        on("api/article/delArticle", r -> {
            User me = user(r);
            Article a = s.articles.get(intOr(r.str("del_article_id"), -1));
            if (a == null || a.userId != me.id) throw new Fail(1004, "文章不存在");
            s.articles.remove(a.id);
            r.message = "删除成功";
            return null;
        });
        on("api/article/getInfo", r -> {
            User me = optUser(r);
            Article a = visibleArticle(r.str("id"), me);
            a.readCount++;
            Map<String, Object> article = row(a, me);
            article.put("content", a.content);
            return m("article", article, "is_follow", me != null && me.following.containsKey(a.userId) ? 1 : 0,
                    "is_fabulous", article.get("is_fabulous"), "is_collection", article.get("is_collection"));
        });
        on("api/article/getRecommendList", r -> feed(r, published(optUser(r)), true));
        on("api/article/getDiscoverList", r -> {
            String title = r.str("title").trim();
            List<Article> list = published(optUser(r));
            if (!title.isEmpty()) list.removeIf(a -> !a.title.contains(title));
            return feed(r, list, title.isEmpty());
        });
        on("api/article/getFollowUserArticleList", r -> {
            User me = optUser(r);
            List<Article> list = published(me);
            int type;
            if (me != null && !me.following.isEmpty()) {
                type = 0;
                list.removeIf(a -> !me.following.containsKey(a.userId));
            } else {
                type = 1;
                Set<Integer> authors = new HashSet<>();
                list.removeIf(a -> (me != null && a.userId == me.id) || !authors.add(a.userId));
            }
            return m("type", type, "data", rows(page(list, r), me));
        });
        on("api/userArticle/myArticle", r -> {
            User me = user(r);
            List<Article> list = mine(me, false);
            return m("user", m("head_pics", me.headPics, "nickname", me.nickname), "my_article_list", rows(page(list, r), me));
        });
        on("api/userArticle/myDraftArticle", r -> {
            User me = user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : page(mine(me, true), r)) {
                rows.add(m("id", a.id, "type", a.type, "title", a.title, "content", a.content, "introduce", a.introduce,
                        "cover_list", a.coverList, "created_at", String.valueOf(a.createdAt)));
            }
            return m("user", m("head_pics", me.headPics, "nickname", me.nickname), "my_article_list", rows);
        });
        on("api/userArticle/myCollection", r -> {
            User me = user(r);
            List<Article> list = new ArrayList<>();
            for (Article a : s.articles.values()) {
                if (a.collectedBy.containsKey(me.id)) list.add(a);
            }
            list.sort(Comparator.comparing((Article a) -> a.collectedBy.get(me.id)).thenComparing(a -> a.id).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : page(list, r)) {
                rows.add(m("collection_article", row(a, me), "article_user", userBrief(s.users.get(a.userId)),
                        "collection_time", a.collectedBy.get(me.id)));
            }
            return rows;
        });
        on("api/userArticle/otherUserArticle", r -> {
            User me = user(r);
            User u = s.users.get(intOr(r.str("user_id"), -1));
            if (u == null) throw new Fail(1004, "用户不存在");
            List<Article> list = published(null);
            list.removeIf(a -> a.userId != u.id);
            Map<String, Object> info = userBrief(u);
            info.put("follow_count", u.following.size());
            info.put("fans_count", s.fansOf(u.id).size());
            info.put("article_count", list.size());
            info.put("is_follow", me.following.containsKey(u.id) ? 1 : 0);
            return m("user_info", info, "article_list", rows(page(list, r), me));
        });
        on("api/article/fabulous", r -> {
            User me = user(r);
            if (r.num("fabulous_type", 1) == 2) {
                Comment c = comment(r.str("fabulous_comment_id"));
                if (c.likes.add(me.id)) s.addNotice("like", c.userId, me.id, c.articleId, c.id, c.content);
            } else {
                Article a = visibleArticle(r.str("fabulous_article_id"), me);
                if (a.likes.add(me.id)) s.addNotice("like", a.userId, me.id, a.id, 0, a.title);
            }
            r.message = "点赞成功";
            return null;
        });
        on("api/article/cancelFabulous", r -> {
            User me = user(r);
            if (r.num("cancel_fabulous_type", 1) == 2) {
                comment(r.str("cancel_fabulous_comment_id")).likes.remove(me.id);
            } else {
                article(r.str("cancel_fabulous_article_id")).likes.remove(me.id);
            }
            r.message = "已取消点赞";
            return null;
        });
        on("api/article/collection", r -> {
            User me = user(r);
            visibleArticle(r.str("collection_article_id"), me).collectedBy.putIfAbsent(me.id, now());
            r.message = "收藏成功";
            return null;
        });
        on("api/article/cancelCollection", r -> {
            User me = user(r);
            article(r.str("cancel_collection_article_id")).collectedBy.remove(me.id);
            r.message = "已取消收藏";
            return null;
        });
        on("api/article/shareArticle", r -> {
            User me = user(r);
            visibleArticle(r.str("share_article_id"), me).shareCount++;
            r.message = "分享成功";
            return null;
        });
        on("api/article/getCommentList", r -> {
            User me = optUser(r);
            List<Comment> list = new ArrayList<>();
            int count;
            if (r.num("get_comment_type", 1) == 2) {
                Comment root = comment(r.str("get_comment_comment_id"));
                for (Comment c : s.comments.values()) {
                    if (c.rootId == root.id) list.add(c);
                }
                count = root.replyCount;
            } else {
                Article a = visibleArticle(r.str("get_comment_article_id"), me);
                for (Comment c : s.comments.values()) {
                    if (c.articleId == a.id && c.level == 1) list.add(0, c);
                }
                count = s.commentCount(a.id);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment c : page(list, r)) {
                Comment parent = c.level == 3 ? s.comments.get(c.parentId) : null;
                rows.add(m("id", c.id, "user", userBrief(s.users.get(c.userId)), "content", c.content,
                        "created_at", String.valueOf(c.createdAt), "fabulous_count", c.likes.size(),
                        "is_fabulous", me != null && c.likes.contains(me.id) ? 1 : 0, "reply_count", c.replyCount,
                        "level", c.level,
                        "cover_comment_user", parent == null ? null : m("nickname", s.users.get(parent.userId).nickname),
                        "cover_comment", parent == null ? null : m("content", parent.content)));
            }
            return m("comment_count", count, "data", rows);
        });
        on("api/article/addComment", r -> {
            User me = user(r);
            Comment c = new Comment();
            c.content = r.need("content", "请输入评论内容");
            if (r.num("comment_type", 1) == 2) {
                Comment parent = comment(r.str("comment_id"));
                c.articleId = parent.articleId;
                c.parentId = parent.id;
                c.rootId = parent.level == 1 ? parent.id : parent.rootId;
                c.level = parent.level == 1 ? 2 : 3;
                s.comments.get(c.rootId).replyCount++;
                s.addNotice("reply", parent.userId, me.id, c.articleId, 0, c.content);
            } else {
                Article a = visibleArticle(r.str("article_id"), me);
                c.articleId = a.id;
                c.level = 1;
                s.addNotice("comment", a.userId, me.id, a.id, 0, c.content);
            }
            c.id = s.nextId();
            c.userId = me.id;
            c.createdAt = now();
            s.comments.put(c.id, c);
            r.message = "评论成功";
            return m("id", c.id);
        });
        on("api/article/getReportTypeList", r -> {
            user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.ReportType t : s.data.report_types) rows.add(m("id", t.id, "name", t.name));
            return rows;
        });
        on("api/article/report", r -> {
            User me = user(r);
            Data.ReportType type = null;
            for (Data.ReportType t : s.data.report_types) {
                if (t.id == r.num("report_type_id", -1)) type = t;
            }
            if (type == null) throw new Fail(1003, "请选择举报类型");
            Store.Report rep = new Store.Report();
            rep.userId = me.id;
            rep.typeId = type.id;
            rep.type = r.num("report_type", 1) == 2 ? 2 : 1;
            rep.createdAt = now();
            if (rep.type == 2) {
                Comment c = comment(r.str("report_comment_id"));
                rep.commentId = c.id;
                rep.articleId = c.articleId;
            } else {
                rep.articleId = article(r.str("report_article_id")).id;
                if ("屏蔽".equals(type.name)) me.blocked.add(rep.articleId);
            }
            s.reports.add(rep);
            r.message = "举报成功";
            return null;
        });
    }

    private Object saveArticle(Req r, boolean publish) {
        User me = user(r);
        String title = r.str("title").trim();
        String content = r.str("content");
        if (publish && title.isEmpty()) throw new Fail(1003, "请输入标题");
        if (publish && content.trim().isEmpty()) throw new Fail(1003, "请输入内容");
        if (title.isEmpty() && content.trim().isEmpty()) throw new Fail(1003, "内容不能为空");
        Article a;
        if (!r.str("id").trim().isEmpty()) {
            a = s.articles.get(intOr(r.str("id"), -1));
            if (a == null || a.userId != me.id) throw new Fail(1004, "文章不存在");
            if (!publish && a.status != Article.DRAFT) throw new Fail(1003, "已发布的文章不能存为草稿");
        } else {
            a = s.newArticle(me.id);
            a.type = r.num("type", 1) == 2 ? 2 : 1;
        }
        a.title = title;
        a.content = content;
        String covers = r.str("cover_list").trim();
        if (covers.isEmpty() && a.type == 1) {
            List<String> srcs = new ArrayList<>();
            Matcher m = IMG_SRC.matcher(content);
            while (m.find() && srcs.size() < 3) srcs.add(m.group(1));
            covers = String.join(",", srcs);
        }
        a.coverList = covers;
        String intro = r.str("introduce").trim();
        if (intro.isEmpty()) {
            intro = a.type == 2 ? title : content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        }
        a.introduce = intro.length() > 100 ? intro.substring(0, 100) : intro;
        if (publish) {
            // New articles skip review: they are published (status 1) at once.
            a.status = Article.PUBLISHED;
            a.releaseTime = now();
            r.message = "发布成功";
        } else {
            a.status = Article.DRAFT;
            a.createdAt = now();
            r.message = "已保存到草稿箱";
        }
        return m("id", a.id);
    }

    private Article article(String id) {
        Article a = s.articles.get(intOr(id, -1));
        if (a == null) throw new Fail(1004, "文章不存在");
        return a;
    }

    /** A published article, or any of my own. */
    private Article visibleArticle(String id, User me) {
        Article a = article(id);
        if (a.status != Article.PUBLISHED && (me == null || a.userId != me.id)) throw new Fail(1004, "文章不存在");
        return a;
    }

    private Comment comment(String id) {
        Comment c = s.comments.get(intOr(id, -1));
        if (c == null) throw new Fail(1004, "评论不存在");
        return c;
    }

    /** Published articles, newest first, without those I blocked. */
    private List<Article> published(User me) {
        List<Article> list = new ArrayList<>();
        for (Article a : s.articles.values()) {
            if (a.status == Article.PUBLISHED && (me == null || !me.blocked.contains(a.id))) list.add(a);
        }
        list.sort(Comparator.comparingLong((Article a) -> a.releaseTime).thenComparingInt(a -> a.id).reversed());
        return list;
    }

    private List<Article> mine(User me, boolean drafts) {
        List<Article> list = new ArrayList<>();
        for (Article a : s.articles.values()) {
            if (a.userId == me.id && (a.status == Article.DRAFT) == drafts) list.add(0, a);
        }
        return list;
    }

    /** A feed page; page 1 of an unfiltered feed carries one ad row (position 1) after the third article. */
    private Object feed(Req r, List<Article> list, boolean withAds) {
        List<Map<String, Object>> rows = rows(page(list, r), optUser(r));
        List<Map<String, Object>> ads = ads(1, 3);
        if (withAds && r.num("page", 1) <= 1 && !rows.isEmpty() && !ads.isEmpty()) {
            rows.add(Math.min(3, rows.size()), m("id", 0, "paragraph_type", 2, "data", ads, "type", 1,
                    "article_type", 2, "title", "", "cover_list", "", "release_time", now(),
                    "user", m("id", 0, "head_pics", "", "nickname", ""), "comment_count", 0, "fabulous_count", 0,
                    "collection_count", 0, "is_fabulous", 0, "is_collection", 0));
        }
        return m("data", rows);
    }

    private List<Map<String, Object>> rows(List<Article> list, User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Article a : list) rows.add(row(a, me));
        return rows;
    }

    private Map<String, Object> row(Article a, User me) {
        return m("id", a.id, "paragraph_type", 1, "data", new ArrayList<>(), "type", a.type,
                "article_type", a.articleType, "status", a.status, "title", a.title, "introduce", a.introduce,
                "cover_list", a.coverList, "release_time", a.releaseTime, "user", userBrief(s.users.get(a.userId)),
                "comment_count", s.commentCount(a.id), "fabulous_count", a.likes.size(),
                "collection_count", a.collectedBy.size(), "share_count", a.shareCount, "read_count", a.readCount,
                "is_fabulous", me != null && a.likes.contains(me.id) ? 1 : 0,
                "is_collection", me != null && a.collectedBy.containsKey(me.id) ? 1 : 0);
    }

    private Map<String, Object> articleBrief(int id) {
        Article a = s.articles.get(id);
        return a == null ? null : m("id", a.id, "type", a.type, "title", a.title, "cover_list", a.coverList,
                "introduce", a.introduce);
    }

    // ---------------------------------------------------------------- follows and notices

    private void social() {
        on("api/user/followUser", r -> {
            User me = user(r);
            List<User> targets = users(r.need("follow_user_id", "请选择要关注的用户"));
            for (User u : targets) {
                if (u.id == me.id) throw new Fail(1003, "不能关注自己");
            }
            for (User u : targets) {
                if (me.following.putIfAbsent(u.id, now()) == null) s.addNotice("fans", u.id, me.id, 0, 0, null);
            }
            r.message = "关注成功";
            return null;
        });
        on("api/user/cancelFollowUser", r -> {
            User me = user(r);
            for (User u : users(r.need("cancel_follow_user_id", "请选择要取消关注的用户"))) me.following.remove(u.id);
            r.message = "已取消关注";
            return null;
        });
        on("api/user/myFollow", r -> {
            User me = user(r);
            List<User> list = new ArrayList<>();
            for (Integer id : me.following.keySet()) list.add(0, s.users.get(id));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User u : page(byNickname(list, r), r)) {
                rows.add(m("follow_id", u.id, "head_pics", u.headPics, "nickname", u.nickname));
            }
            return rows;
        });
        on("api/user/myFans", r -> {
            User me = user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User u : page(byNickname(s.fansOf(me.id), r), r)) {
                rows.add(m("fans_id", u.id, "head_pics", u.headPics, "nickname", u.nickname,
                        "is_follow", me.following.containsKey(u.id) ? 1 : 0));
            }
            markRead(me, "fans");
            return rows;
        });
        on("api/user/getHotUserList", r -> {
            User me = optUser(r);
            List<User> list = new ArrayList<>();
            Map<Integer, Integer> fans = new HashMap<>();
            for (User u : s.users.values()) {
                if (me != null && (u.id == me.id || me.following.containsKey(u.id))) continue;
                list.add(u);
                fans.put(u.id, s.fansOf(u.id).size());
            }
            list.sort(Comparator.comparing((User u) -> fans.get(u.id)).thenComparing(u -> u.id).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User u : page(list, r)) rows.add(m("user", userBrief(u)));
            return rows;
        });
        on("api/notice/notice", r -> {
            User me = user(r);
            List<Notice> replies = notices(me, "reply"), comments = notices(me, "comment"), likes = notices(me, "like");
            List<User> fans = s.fansOf(me.id);
            List<Data.SystemMessage> system = s.data.system_messages;
            Map<String, Object> d = m("new_reply_count", unread(replies), "new_comment_count", unread(comments),
                    "new_fabulous_count", unread(likes), "new_fans_count", unread(notices(me, "fans")),
                    "new_system_message_count", Math.max(0, system.size() - me.systemSeen));
            d.put("my_article_reply_first", replies.stream().limit(1)
                    .map(n -> m("content", n.content, "created_at", String.valueOf(n.createdAt))).collect(Collectors.toList()));
            d.put("my_article_comment_first", comments.stream().limit(1)
                    .map(n -> m("content", n.content, "created_at", String.valueOf(n.createdAt))).collect(Collectors.toList()));
            d.put("my_article_or_comment_liKe_first", likes.stream().limit(1).map(this::likeRow).collect(Collectors.toList()));
            d.put("my_fans_first", fans.stream().limit(1).map(u -> m("nickname", u.nickname,
                    "fnas_time", String.valueOf(u.following.get(me.id)))).collect(Collectors.toList()));
            d.put("my_first_system_message", system.isEmpty() ? null
                    : m("title", system.get(system.size() - 1).title, "send_time", String.valueOf(s.startedAt)));
            return d;
        });
        on("api/notice/myCommentReply", r -> commentNotices(r, "reply"));
        on("api/notice/myArticleComment", r -> commentNotices(r, "comment"));
        on("api/notice/myArticleOrCommentLike", r -> {
            User me = user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Notice n : page(notices(me, "like"), r)) rows.add(likeRow(n));
            markRead(me, "like");
            return rows;
        });
        on("api/notice/mySystemMessage", r -> {
            User me = user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.SystemMessage sm : s.data.system_messages) {
                rows.add(0, m("system_message", m("title", sm.title, "content", sm.content, "content_text", sm.content_text),
                        "send_time", String.valueOf(s.startedAt)));
            }
            me.systemSeen = s.data.system_messages.size();
            return page(rows, r);
        });
    }

    private List<User> users(String ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            User u = s.users.get(intOr(id, -1));
            if (u == null) throw new Fail(1004, "用户不存在");
            list.add(u);
        }
        return list;
    }

    private static List<User> byNickname(List<User> list, Req r) {
        String name = r.str("nickname").trim();
        if (!name.isEmpty()) list.removeIf(u -> !u.nickname.contains(name));
        return list;
    }

    /** My notices of one kind, newest first. */
    private List<Notice> notices(User me, String kind) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : s.notices) {
            if (n.toUser == me.id && n.kind.equals(kind)) list.add(0, n);
        }
        return list;
    }

    private static int unread(List<Notice> list) {
        int n = 0;
        for (Notice x : list) {
            if (!x.read) n++;
        }
        return n;
    }

    private void markRead(User me, String kind) {
        for (Notice n : notices(me, kind)) n.read = true;
    }

    private Object commentNotices(Req r, String kind) {
        User me = user(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notice n : page(notices(me, kind), r)) {
            User from = s.users.get(n.fromUser);
            rows.add(m("comment_user", m("id", from.id, "head_pics", from.headPics, "nickname", from.nickname),
                    "content", n.content, "created_at", String.valueOf(n.createdAt),
                    "comment_article", articleBrief(n.articleId)));
        }
        markRead(me, kind);
        return rows;
    }

    private Map<String, Object> likeRow(Notice n) {
        User from = s.users.get(n.fromUser);
        Comment c = s.comments.get(n.commentId);
        return m("fabulous_user", m("id", from.id, "head_pics", from.headPics, "nickname", from.nickname),
                "type", n.commentId == 0 ? 1 : 2, "fabulous_article", articleBrief(n.articleId),
                "fabulous_comment", m("content", c == null ? n.content : c.content),
                "created_at", String.valueOf(n.createdAt));
    }

    // ---------------------------------------------------------------- ads and wallet

    private void wallet() {
        on("api/advertisement/getAdvertisementList", r -> ads(r.num("position_id", 0), r.num("count", 10)));
        on("api/advertisement/addAdvertisementClickCount", r -> {
            user(r);
            ad(r.str("advertisement_id")).clicks++;
            return null;
        });
        on("api/advertisement/userReadAdvertisement", r -> {
            User me = user(r);
            Data.Ad ad = ad(r.str("advertisement_id"));
            if (!me.readAds.add(ad.id)) throw new Fail(1033, "已领取过该广告的奖励");
            me.money += ad.reward;
            r.message = "领取成功";
            return ad.reward;
        });
        on("api/pay/getRechargeTypeList", r -> {
            user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.RechargeType t : s.data.recharge_types) {
                rows.add(m("id", t.id, "money", t.money, "currency_count", t.currency_count));
            }
            return m("data", rows);
        });
        on("api/pay/rechargeCurrency", r -> {
            User me = user(r);
            Data.RechargeType type = null;
            for (Data.RechargeType t : s.data.recharge_types) {
                if (t.id == r.num("recharge_type_id", -1)) type = t;
            }
            if (type == null) throw new Fail(1003, "请选择充值金额");
            int payType = r.num("pay_type", 0);
            if (payType < 1 || payType > 3) throw new Fail(1003, "请选择支付方式");
            return payData(newOrder(me, "recharge", type.money, type.currency_count, payType));
        });
        on("api/order/getOrderInfo", r -> {
            User me = user(r);
            Order o = s.orders.get(r.str("order_sn"));
            if (o == null || o.userId != me.id) throw new Fail(1004, "订单不存在");
            if (o.status == Order.PENDING && now() - o.createdAt > 1800) o.status = Order.TIMED_OUT;
            return m("order_sn", o.orderNo, "status", o.status, "money", o.money);
        });
        on("api/user/wxAuthorisation", r -> {
            User me = user(r);
            me.details.put("wx_openid", "wx_" + md5(r.need("wx_code", "微信授权失败")).substring(0, 24));
            r.message = "授权成功";
            return null;
        });
        on("api/user/withdraw", r -> {
            User me = user(r);
            int cents;
            try {
                cents = new BigDecimal(r.str("money").trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new Fail(1003, "提现金额不正确");
            }
            if (cents <= 0) throw new Fail(1003, "提现金额不正确");
            if (me.details.get("wx_openid").isEmpty()) throw new Fail(1003, "请先授权微信");
            if (cents > me.money) throw new Fail(1003, "余额不足");
            me.money -= cents;
            Store.WalletRecord w = new Store.WalletRecord();
            w.userId = me.id;
            w.type = 2;
            w.withdrawType = 2;
            w.changeMoney = cents;
            w.createdAt = now();
            s.walletRecords.add(w);
            r.message = "提现申请已提交";
            return null;
        });
        on("api/user/getWithdrawList", r -> {
            User me = user(r);
            int type = r.num("type", 2);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.WalletRecord w : s.walletRecords) {
                if (w.userId == me.id && w.type == type) {
                    rows.add(0, m("type", w.type, "created_at", w.createdAt, "withdraw_type", w.withdrawType,
                            "change_money", w.changeMoney, "currency", w.currency));
                }
            }
            return m("data", page(rows, r));
        });
    }

    private List<Map<String, Object>> ads(int position, int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Ad a : s.data.ads) {
            if (a.position_id == position && rows.size() < count) {
                rows.add(m("id", a.id, "title", a.title, "href_url", a.href_url, "img_url", a.img_url));
            }
        }
        return rows;
    }

    private Data.Ad ad(String id) {
        for (Data.Ad a : s.data.ads) {
            if (a.id == intOr(id, -1)) return a;
        }
        throw new Fail(1004, "广告不存在");
    }

    private Order newOrder(User u, String kind, int money, int currency, int payType) {
        Order o = new Order();
        o.orderNo = "NO" + now() + s.nextId();
        o.kind = kind;
        o.userId = u.id;
        o.money = money;
        o.currency = currency;
        o.payType = payType;
        o.createdAt = now();
        s.orders.put(o.orderNo, o);
        return o;
    }

    private static Map<String, Object> payData(Order o) {
        return m("request", "{\"appPayRequest\":{\"tn\":\"TN" + o.orderNo + "\"}}", "order_sn", o.orderNo);
    }

    /** Completes a pending order: a recharge credits the coins and adds a history row. */
    void payOrder(Order o) {
        if (o == null) throw new IllegalArgumentException("no such order");
        if (o.status != Order.PENDING) return;
        o.status = Order.PAID;
        User u = s.users.get(o.userId);
        if ("advertiser".equals(o.kind)) {
            u.isAdvertisement = 1;
            return;
        }
        u.currency += o.currency;
        Store.WalletRecord w = new Store.WalletRecord();
        w.userId = u.id;
        w.type = 1;
        w.withdrawType = o.payType == 3 ? 2 : 1; // the history reads 2 as WeChat Pay, any other as Alipay
        w.changeMoney = o.money;
        w.currency = o.currency;
        w.createdAt = now();
        s.walletRecords.add(w);
    }

    // ---------------------------------------------------------------- system and uploads

    private void system() {
        on("api/system/getAgreement", r -> {
            String text = s.data.agreements.get(r.str("type"));
            if (text == null) throw new Fail(1004, "协议不存在");
            return m("agreement", text);
        });
        on("api/system/getVersion", r -> {
            Data.Version v = s.data.version;
            return m("version", v.version, "update_content", v.update_content, "is_force", v.is_force,
                    "download_href", v.download_href);
        });
        on("api/system/feedback", r -> {
            User me = user(r);
            s.feedback.add(new String[]{String.valueOf(me.id), r.need("content", "请输入反馈内容")});
            r.message = "感谢您的反馈";
            return null;
        });
        on("api/file/uploadImage", r -> upload(r, ".jpg"));
        on("api/file/uploadVideo", r -> upload(r, ".mp4"));
    }

    private Object upload(Req r, String defaultExt) {
        List<String> urls = new ArrayList<>();
        for (Part p : r.files) {
            if (!"file[]".equals(p.name) && !"file".equals(p.name)) continue;
            String ext = p.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                    ? p.filename.substring(p.filename.lastIndexOf('.')) : defaultExt;
            String name = "u" + s.nextId() + ext.toLowerCase();
            s.files.put(name, new Store.StoredFile(p.type, p.bytes));
            urls.add(s.baseUrl + "files/" + name);
        }
        if (urls.isEmpty()) throw new Fail(1003, "请选择要上传的文件");
        r.message = "上传成功";
        return urls;
    }

    // ---------------------------------------------------------------- helpers

    static <T> List<T> page(List<T> all, Req r) {
        long page = Math.max(1, r.num("page", 1));
        int take = r.num("take", 10);
        if (take <= 0) take = 10;
        long from = (page - 1) * take;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + take)));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static int intOr(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
