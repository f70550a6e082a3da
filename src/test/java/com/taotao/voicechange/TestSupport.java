package com.taotao.voicechange;

import java.lang.reflect.Field;

/**
 * Test helper: Robolectric keeps static fields from test to test, so each test drops the app's
 * singletons and gets new ones on its own application.
 */
public final class TestSupport {
    private static final String[][] SINGLETONS = {
            {"com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository", "sMgr"},
            {"com.taotao.voicechange.core.persistence.voice_package.VoicePackageDatabase", "sMgr"},
            {"com.taotao.voicechange.core.persistence.global.GlobalDatabase", "sMgr"},
            {"com.taotao.voicechange.core.persistence.global.repository.GlobalRepository", "sInstance"},
            {"com.taotao.utils.http.AppManager", "sInstance"},
    };

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
