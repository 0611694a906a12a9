/*
 * Returns the country code of the device's primary locale, read from the given context's resource
 * configuration.
 */
package com.brabetor.news.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class LanguageUtil {
    /**
     * 获取当前系统的国家代码，如CN
     */
    public static String  getCountry(Context context){
        //获取当前系统的国家
        Resources resource=context.getResources();
        String country;
        // API 24 and up hold a list of locales, so the first entry in that list is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
           country = resource.getConfiguration().getLocales().get(0).getCountry();

        }else {
            country = resource.getConfiguration().locale.getCountry();
        }
        return country;

    }
}
