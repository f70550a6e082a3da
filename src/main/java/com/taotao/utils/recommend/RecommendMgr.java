/*
 * Parses AppManager's recommends feature into a list of name, description and link entries on
 * every call, with no caching. A missing value, a JSON null or malformed JSON gives an empty list,
 * so callers never get null. hasRecommends parses again each time.
 */
package com.taotao.utils.recommend;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the app recommends: the remote config's "recommends" value, a JSON list of
 * {name, desc, url}.
 */
public class RecommendMgr {
    public static final String FEATURE_RECOMMENDS = "recommends";
    private static RecommendMgr sInstance;
    private final Context mContext;

    private RecommendMgr(Context context) {
        // Holds the application context, not the caller's, for the singleton's lifetime.
        mContext = context.getApplicationContext();
    }

    public static synchronized RecommendMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecommendMgr(context);
        }
        return sInstance;
    }

    public List<Recommend> getRecommends() {
        String value = AppManager.getInstance().getFeatureValue(mContext, FEATURE_RECOMMENDS, null);
        try {
            List<Recommend> list = value == null ? null : new Gson().<List<Recommend>>fromJson(value, new TypeToken<List<Recommend>>() {
            }.getType());
            // Gson returns null for a JSON null, which also becomes an empty list.
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            // Gson reports parse errors as runtime exceptions, which this catch covers.
            LogUtil.e(e);
            return new ArrayList<>();
        }
    }

    public boolean hasRecommends() {
        return !getRecommends().isEmpty();
    }

    public static class Recommend {
        public String name;
        public String desc;
        public String url;
    }
}
