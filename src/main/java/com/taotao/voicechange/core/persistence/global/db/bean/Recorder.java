package com.taotao.voicechange.core.persistence.global.db.bean;

/**
 * A row of the recorder table: a saved voice, its file name and path.
 */
public class Recorder {
    /**
     * id, name and path map to the recorder table's columns. expand lives only in memory and is
     * false on every load.
     */
    private int id;
    private String name;
    private String path;
    /** Not a column: whether the row's panel is open. */
    private boolean expand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
