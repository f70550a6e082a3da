package com.taotao.voicechange.core.persistence.voice_package.db.bean;

/**
 * A row of the category table: a tab of the voice-package screen, shown in priority order.
 */
public class Category {
    private int id;
    /**
     * May be null, because the name column is nullable TEXT.
     */
    private String name;
    /**
     * NOT NULL in the table, so it always maps to a real int.
     */
    private int priority;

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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Category{id=" + id + ", name='" + name + "', priority=" + priority + '}';
    }
}
