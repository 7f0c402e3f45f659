/*
 * Read-only model of one menu item on the personal page; groupId and cornerMark are ints that read
 * as 0 until set, while the strings stay null.
 */
package com.norrotra.aijiatianluo.data.entitys.home;

/**
 * “我的”页菜单 {id, groupId, name, iconUrl, url, cornerMark}
 */
public class MyTabEntity {

    private int id;
    private int groupId;
    private String name;
    private String iconUrl;
    private String url;
    private int cornerMark;

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getCornerMark() {
        return cornerMark;
    }

}
