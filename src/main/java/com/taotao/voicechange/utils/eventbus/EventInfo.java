package com.taotao.voicechange.utils.eventbus;

/**
 * An app event: 1000/1001 favourite added/removed, 1002/1003/1004 recording saved/deleted/renamed,
 * 1005 VIP paid, 1006 logged in, 1007 logged out.
 */
public class EventInfo {
    /**
     * One of the codes above; subscribers tell events apart by it.
     */
    private final int id;

    public EventInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
