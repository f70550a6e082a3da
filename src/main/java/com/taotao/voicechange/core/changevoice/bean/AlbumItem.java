package com.taotao.voicechange.core.changevoice.bean;

/**
 * One sound of an online album (an entry of album_item_<id>.json); its name is also its file name.
 */
public class AlbumItem {
    /**
     * There are no setters or constructor, so name and url stay null unless set reflectively.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "AlbumItem{name='" + name + "', url='" + url + "'}";
    }
}
