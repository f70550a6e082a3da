/*
 * Loads app_config.json from the assets once and keeps the parsed object plus a flat map of
 * feature strings. Every public call goes through getConfig, so the first call triggers the load.
 * A missing or malformed file gives an empty config, so ad_open reads false and every feature
 * returns its default.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.taotao.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's remote config: the ad switch and the feature values, read from the settings file
 * assets/app_config.json. Its "features" are known from the start; each named config set in the
 * file joins them when requestConfigByConfigName asks for it.
 */
public class AppManager {
    public static final String CONFIG_FILE = "app_config.json";
    private static final String AD_OPEN = "ad_open";
    private static final String FEATURES = "features";
    private static volatile AppManager sInstance;
    private JSONObject mConfig;
    /**
     * Guarded by this object's lock: getConfig and getFeatureValue are synchronized, and
     * requestConfigByConfigName writes inside a synchronized block.
     */
    private final Map<String, String> mFeatures = new HashMap<>();

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    private synchronized JSONObject getConfig(Context context) {
        if (mConfig == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole file is buffered first, then decoded as UTF-8 and parsed in one go.
                mConfig = new JSONObject(out.toString("UTF-8"));
                // Only the features object is copied at load; other named sets are merged later,
                // overwriting equal keys.
                putAll(mConfig.optJSONObject(FEATURES));
            } catch (IOException | JSONException e) {
                LogUtil.e(e);
                // An empty object keeps later calls from retrying the read.
                mConfig = new JSONObject();
            }
        }
        return mConfig;
    }

    private void putAll(JSONObject values) {
        if (values == null) {
            return;
        }
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString stores non-string values as text, so true becomes "true".
            mFeatures.put(key, values.optString(key));
        }
    }

    public boolean isAdOpen(Context context) {
        return getConfig(context).optBoolean(AD_OPEN, false);
    }

    public synchronized String getFeatureValue(Context context, String key, String defaultValue) {
        getConfig(context);
        String value = mFeatures.get(key);
        // An empty string counts as unset: a feature stored as "" returns defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void requestConfigByConfigName(Context context, String configName, IRequestServerListener listener) {
        // The set is read from the loaded file, and the listener is called on the caller's thread
        // before this returns.
        JSONObject values = getConfig(context).optJSONObject(configName);
        if (values == null) {
            listener.onFail();
            return;
        }
        synchronized (this) {
            putAll(values);
        }
        listener.onSuccess();
    }

    public interface IRequestServerListener {
        void onSuccess();

        void onFail();
    }
}
