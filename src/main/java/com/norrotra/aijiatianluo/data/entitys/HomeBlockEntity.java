/*
 * Bean for one home-page block: its code, title, style code, display count and a list of child
 * entries. It only stores and returns values, with no checks or derived fields. Each getter
 * returns whatever its setter last stored, or the type default if it was never called.
 */
package com.norrotra.aijiatianluo.data.entitys;

import java.util.List;

/**
 * @ClassName: HomeBlockEntity
 * @Description: 首页
 */
public class HomeBlockEntity {
    /**
     * Null until setAllData is called, so callers must handle a missing list.
     */
    private List<AllDataEntity> allData;
    private String blockCode;
    private String blockTitle;
    private String blockStyleCode;
    /**
     * Defaults to 0 when never set; nothing ties it to the size of allData.
     */
    private int blockShowCount;

    /**
     * Stores the caller's list reference, so later changes to that list show through getAllData.
     */
    public void setAllData(List<AllDataEntity> allData) {
        this.allData = allData;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public void setBlockTitle(String blockTitle) {
        this.blockTitle = blockTitle;
    }

    public void setBlockStyleCode(String blockStyleCode) {
        this.blockStyleCode = blockStyleCode;
    }

    public void setBlockShowCount(int blockShowCount) {
        this.blockShowCount = blockShowCount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this block.
     */
    public List<AllDataEntity> getAllData() {
        return allData;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public String getBlockStyleCode() {
        return blockStyleCode;
    }

    public int getBlockShowCount() {
        return blockShowCount;
    }

    /**
     * One child entry of a block. Because it is static, it can be created without an enclosing
     * HomeBlockEntity instance.
     */
    public static class AllDataEntity {
        private String childInfo;
        private int bizId;
        private String childType;
        private String subBizType;
        private String remark;
        /**
         * Defaults to 0 when never set.
         */
        private int pv;
        private String statusText;
        /**
         * Held apart from bizId; neither setter touches the other field.
         */
        private int detailId;
        private String subBizInfo;
        private String content;
        private String title;
        private String preview;
        private String banner;
        /**
         * Defaults to 0 when never set; it is kept separate from url and banner, and nothing here
         * picks between them.
         */
        private int resId;
        /**
         * Null until setUrl is called.
         */
        private String url;

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDetailId() {
            return detailId;
        }

        public void setDetailId(int detailId) {
            this.detailId = detailId;
        }


        /**
         * String getters in this class return null for any field that was never set.
         */
        public String getChildInfo() {
            return childInfo;
        }

        public void setChildInfo(String childInfo) {
            this.childInfo = childInfo;
        }

        public String getChildType() {
            return childType;
        }

        public void setChildType(String childType) {
            this.childType = childType;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setSubBizType(String subBizType) {
            this.subBizType = subBizType;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setBizId(int bizId) {
            this.bizId = bizId;
        }

        public void setSubBizInfo(String subBizInfo) {
            this.subBizInfo = subBizInfo;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPreview() {
            return preview;
        }

        public String getSubBizType() {
            return subBizType;
        }

        public int getPv() {
            return pv;
        }

        public String getStatusText() {
            return statusText;
        }

        public int getBizId() {
            return bizId;
        }

        public String getSubBizInfo() {
            return subBizInfo;
        }

        public String getRemark() {
            return remark;
        }

        public String getContent() {
            return content;
        }
    }
}
