/*
 * Read-only model for the home screen's function area: an unread count, a list of carousel items,
 * an urgent message and a list of menu entries, with nested types for the item shapes. Fields have
 * no initializers, so the lists and strings are null and the counts zero until filled.
 */
package com.norrotra.aijiatianluo.data.entitys;

import java.util.List;

/**
 * 首页功能区 homeFunc {noReadCount, indexTurn, urgentMessage, menu}
 */
public class HomeFuncEntity {

    private int noReadCount;
    private List<IndexTurnEntity> indexTurn;
    private String urgentMessage;
    private List<MenuEntity> menu;

    public int getNoReadCount() {
        return noReadCount;
    }

    public List<IndexTurnEntity> getIndexTurn() {
        return indexTurn;
    }

    public String getUrgentMessage() {
        return urgentMessage;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    /**
     * 顶部轮播 {banner, url, title}；resId 为本地默认图
     */
    public static class IndexTurnEntity {
        private String banner;
        private String url;
        private String title;
        /**
         * Unlike the other fields it has a setter, so it can be assigned after the item is built.
         */
        private int resId;

        public String getBanner() {
            return banner;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

    }

    /**
     * 功能菜单 {module, url, name, icon, cornerMark}
     */
    public static class MenuEntity {
        private int module;
        private String url;
        private String name;
        private String icon;
        /**
         * Defaults to 0 until set.
         */
        private int cornerMark;

        public int getModule() {
            return module;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getCornerMark() {
            return cornerMark;
        }

    }
}
