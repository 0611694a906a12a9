package stub.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** In-memory state of the stand-in backend (see BackendServer). All fields are public for tests. */
public class Store {
    public static final String DATA_FILE = "stubs/backend/data.json";

    public final String baseUrl;
    public final Data data;
    public final long startedAt = now();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** session token → user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** mobile → last SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** edit_Key from checkMobileCode → mobile */
    public final Map<String, String> editKeys = new HashMap<>();
    /** "login_type:login_code" → user id */
    public final Map<String, Integer> thirdIdentities = new HashMap<>();
    /** temporary bind token from thirdLogin → "login_type:login_code" */
    public final Map<String, String> bindTokens = new HashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<WalletRecord> walletRecords = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<String[]> feedback = new ArrayList<>();
    public final Map<String, QrLogin> qrLogins = new LinkedHashMap<>();

    private int nextId = 1;

    public Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = new Gson().fromJson(text.replace("{base}", baseUrl), Data.class);
        for (Data.FileEntry f : data.files) {
            byte[] bytes = f.base64 != null ? Base64.getDecoder().decode(f.base64)
                    : f.text.getBytes(StandardCharsets.UTF_8);
            files.put(f.name, new StoredFile(f.type, bytes));
        }
        User author = newUser("");
        author.nickname = data.seed_author.nickname;
        author.headPics = data.seed_author.head_pics;
        long t = now() - 3600L * data.seed_articles.size();
        for (Data.SeedArticle s : data.seed_articles) {
            Article a = newArticle(author.id);
            a.type = s.type;
            a.title = s.title;
            a.content = s.content;
            a.introduce = s.introduce;
            a.coverList = s.cover_list;
            a.status = Article.PUBLISHED;
            a.createdAt = a.releaseTime = (t += 3600);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public int nextId() {
        return nextId++;
    }

    public User newUser(String mobile) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.nickname = mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.id;
        u.headPics = baseUrl + "files/" + data.default_avatar;
        u.qrcode = baseUrl + "files/" + data.invite_qrcode;
        u.createdAt = now();
        for (String k : new String[]{"wx_openid", "business_license_pics", "card_front_pics", "card_back_pics",
                "email", "school_record", "occupation", "personal_introduction"}) {
            u.details.put(k, "");
        }
        users.put(u.id, u);
        return u;
    }

    public Article newArticle(int userId) {
        Article a = new Article();
        a.id = nextId();
        a.userId = userId;
        a.createdAt = now();
        articles.put(a.id, a);
        return a;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    public String issueToken(User u) {
        String token = Api.randomHex(16);
        tokens.put(token, u.id);
        return token;
    }

    public List<User> fansOf(int userId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.containsKey(userId)) list.add(u);
        }
        list.sort((a, b) -> Long.compare(b.following.get(userId), a.following.get(userId)));
        return list;
    }

    public int commentCount(int articleId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.articleId == articleId) n++;
        }
        return n;
    }

    public void addNotice(String kind, int toUser, int fromUser, int articleId, int commentId, String content) {
        if (toUser == fromUser) return;
        Notice n = new Notice();
        n.kind = kind;
        n.toUser = toUser;
        n.fromUser = fromUser;
        n.articleId = articleId;
        n.commentId = commentId;
        n.content = content;
        n.createdAt = now();
        notices.add(n);
    }

    public static class User {
        public int id, money, currency, spreadCount, spreadMoney, systemSeen;
        /** real-name: 1 may submit, 2 submitted */
        public int status = 1;
        /** 0 none, 1 applied (pending) */
        public int isAuthor, isAdvertisement;
        public String mobile = "", password, payPassword = "", nickname, headPics, qrcode;
        public long createdAt;
        public final Map<String, String> details = new LinkedHashMap<>();
        /** followed user id → follow time */
        public final Map<Integer, Long> following = new LinkedHashMap<>();
        /** articles this user blocked through the report type "屏蔽" */
        public final Set<Integer> blocked = new HashSet<>();
        public final Set<Integer> readAds = new HashSet<>();
    }

    public static class Article {
        public static final int REVIEW = 0, PUBLISHED = 1, REFUSED = 2, DRAFT = 3;
        public int id, userId, type = 1, status, articleType = 1, shareCount, readCount;
        public String title = "", content = "", introduce = "", coverList = "";
        public long releaseTime, createdAt;
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** user id → collection time */
        public final Map<Integer, Long> collectedBy = new LinkedHashMap<>();
    }

    public static class Comment {
        /** level 1 = on the article, 2 = reply to a top-level comment, 3 = reply to a reply */
        public int id, articleId, userId, rootId, parentId, level, replyCount;
        public String content;
        public long createdAt;
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    public static class Order {
        public static final int PENDING = 1, PAID = 2, TIMED_OUT = 3;
        public String orderNo, kind;
        public int userId, status = PENDING, money, currency, payType;
        public long createdAt;
    }

    /** kind: reply, comment, like_article, like_comment, fans */
    public static class Notice {
        public String kind, content;
        public int toUser, fromUser, articleId, commentId;
        public long createdAt;
        public boolean read;
    }

    /** type 1 recharge, 2 withdrawal */
    public static class WalletRecord {
        public int userId, type, withdrawType, changeMoney, currency;
        public long createdAt;
    }

    public static class Report {
        public int userId, type, articleId, commentId, typeId;
        public long createdAt;
    }

    /** status 1 pending, 3 confirmed */
    public static class QrLogin {
        public String code, webToken;
        public int status = 1, userId;
        public long createdAt;
    }

    public static class StoredFile {
        public final String type;
        public final byte[] bytes;

        public StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The content of data.json ("{base}" is replaced with the server's URL). */
    public static class Data {
        public List<Ad> ads;
        public Map<String, String> agreements;
        public List<ReportType> report_types;
        public List<RechargeType> recharge_types;
        public Version version;
        public List<SystemMessage> system_messages;
        public int advertiser_fee;
        public String default_avatar, invite_qrcode;
        public SeedAuthor seed_author;
        public List<SeedArticle> seed_articles;
        public List<FileEntry> files;

        public static class Ad {
            public int id, position_id, reward, clicks;
            public String title, href_url, img_url;
        }

        public static class ReportType {
            public int id;
            public String name;
        }

        public static class RechargeType {
            public int id, money, currency_count;
        }

        public static class Version {
            public int version, is_force;
            public String update_content, download_href;
        }

        public static class SystemMessage {
            public String title, content, content_text;
        }

        public static class SeedAuthor {
            public String nickname, head_pics;
        }

        public static class SeedArticle {
            public int type;
            public String title, content, introduce, cover_list;
        }

        public static class FileEntry {
            public String name, type, text, base64;
        }
    }
}
