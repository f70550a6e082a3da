/*
 * Posts an EventInfo with the given id on EventBus's default bus.
 */
package com.taotao.voicechange.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {

    public static void post(int id) {
        EventBus.getDefault().post(new EventInfo(id));
    }
}
