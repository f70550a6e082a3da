package com.taotao.voicechange.core.persistence.voice_package.db.bean;

/**
 * A voice package: a row of the voice_package table, whose sound is bundled in res/raw under
 * file_name (a local package), or an item of an online album (album_id set), whose sound is
 * downloaded to path.
 */
public class VoicePackage {
    /**
     * Row id of a bundled package. It stays 0 for an album item, whose favourite is found by album
     * and name instead.
     */
    private int id;
    private String show_name;
    private String file_name;
    private String path;
    /**
     * Category id from the NOT NULL INTEGER column.
     */
    private int category;
    /** Not a column: the online album of the item, 0 for a bundled package. */
    private int album_id;
    /** Not a column: whether the send panel of the row is open. */
    private boolean expand;

    public VoicePackage() {
    }

    /**
     * An item of an online album.
     */
    public VoicePackage(int albumId, String name, String path) {
        // show_name and file_name are both the item name. The online favourite lookup matches on
        // file_name, so they must stay equal here.
        this.album_id = albumId;
        this.show_name = name;
        this.file_name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getAlbum_id() {
        return album_id;
    }

    /**
     * Decided by album_id alone. Any instance left at 0, including one from the no-arg
     * constructor, counts as bundled.
     */
    public boolean isLocal() {
        return album_id == 0;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "VoicePackage{id=" + id + ", show_name='" + show_name + "', file_name='" + file_name
                + "', category=" + category + ", album_id=" + album_id + '}';
    }
}
