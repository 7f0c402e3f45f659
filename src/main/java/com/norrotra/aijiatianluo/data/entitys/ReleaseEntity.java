/*
 * Read-only model of one entry in the publish menu, holding a numeric id and the title, hint and
 * icon strings shown for it.
 */
package com.norrotra.aijiatianluo.data.entitys;

/**
 * 发布菜单项 {id, title, hint, icon}
 */
public class ReleaseEntity {

    private int id;
    private String title;
    private String hint;
    private String icon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

}
