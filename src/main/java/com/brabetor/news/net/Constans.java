package com.brabetor.news.net;

import com.brabetor.news.bean.ColorsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants.
 */
public class Constans {

    /** SharedPreferences file names (registered in MyApp). */
    public static final String SP_NAME_LOGIN_INFO = "login_info";
    public static final String SP_NAME_FIRST_ENTRY = "first_entry";
    public static final String SP_NAME_REMEMBER_SOME = "remember_some";

    /** Default header map for RequestBodyUtil. */
    public static Map<String, String> header = new HashMap<>();

    /** LogUtil prints only while this is true. */
    public static boolean isTest = false;

    /** 10001 = WeChat login (SendAuth), 10002 = WeChat share; read by WXEntryActivity. */
    public static int LOGIN_OR_SHARE = 0;

    /** Key appended to the signed string, see util.SignUtil. */
    public static final String SIGN_KEY = "bn-sign-7f3a91c2";

    /** Camera filter images under assets; R.array.filter_name holds their names in the same order. */
    public static final String[] FILTERS = {
            "FilterResources/filter/00无.JPG",
            "FilterResources/filter/01自然.JPG",
            "FilterResources/filter/02清新.JPG",
            "FilterResources/filter/03怀旧.JPG",
            "FilterResources/filter/04黑白.JPG",
            "FilterResources/filter/05暖阳.JPG",
            "FilterResources/filter/06冷调.JPG"
    };

    /** Rich-text editor colour swatches. */
    public static final ColorsBean[] COLORSBEANS = {
            new ColorsBean(0, 0, 0),
            new ColorsBean(102, 102, 102),
            new ColorsBean(255, 255, 255),
            new ColorsBean(244, 67, 54),
            new ColorsBean(255, 152, 0),
            new ColorsBean(255, 235, 59),
            new ColorsBean(76, 175, 80),
            new ColorsBean(33, 150, 243),
            new ColorsBean(156, 39, 176)
    };
}
