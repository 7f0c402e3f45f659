/*
 * Tab label holder that stores a name, an id and a flag for whether the tab has unread items.
 */
package com.norrotra.aijiatianluo.data.entitys;

/**
 * @ClassName: TabEntity
 * @Description: 状态栏下面文字的对象
 */
public class TabEntity {

    private String name;
    /**
     * Defaults to false, so a new tab shows no unread state.
     */
    private boolean hasNoRead;
    private int id;

    public void setName(String name) {
        this.name = name;
    }

    public void setHasNoRead(boolean hasNoRead) {
        this.hasNoRead = hasNoRead;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isHasNoRead() {
        return hasNoRead;
    }

    public int getId() {
        return id;
    }
}
