/*
 * Stores and reads two string settings, the referer under key "channel" and the ad parameter under
 * key "ad_param", in shared preferences. Setters are instance methods reached through the lazily
 * created singleton, while the getters are static and need only a Context. Each getter falls back
 * to AppUtil.getMetaValue with the same key when nothing usable is stored, and returns "" rather
 * than null.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * @类说明：统计
 */
public class StatisticsManager {

    private static StatisticsManager statisticsManager = null;

    public static StatisticsManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (statisticsManager == null) {
            synchronized (StatisticsManager.class) {
                if (statisticsManager == null)
                    statisticsManager = new StatisticsManager();
            }
        }
        return statisticsManager;
    }

    public void setReferer(Context context, String newReferer) {
        SharedPreferenceUtil.savePreference(context, "channel", newReferer);
    }

    public static String getReferer(Context context) {
        String referer = (String) SharedPreferenceUtil.getPreference(context, "channel", "");
        // An empty stored value counts as unset, so setReferer(context, "") makes later reads fall
        // back to the meta value.
        if (referer == null || referer.equals("")) {
            referer = AppUtil.getMetaValue(context, "channel");
        }
        if (referer == null) {
            referer = "";
        }
        return referer;
    }

    public void setAdParam(Context context, String adParam) {
        SharedPreferenceUtil.savePreference(context, "ad_param", adParam);
    }

    public static String getAdParam(Context context) {
        String adParam = (String) SharedPreferenceUtil.getPreference(context, "ad_param", "");
        if (adParam == null || adParam.equals("")) {
            adParam = AppUtil.getMetaValue(context, "ad_param");
        }
        // Same null guard as getReferer, so callers never see null.
        if (adParam == null) {
            adParam = "";
        }
        return adParam;
    }

}
