/*
 * Bean for one notification entry: its content, preview, status text, remark, page-view count,
 * business id and a notification type with a URL. It only stores and returns values. Each int
 * field reads 0 and each String reads null until its setter runs.
 */
package com.norrotra.aijiatianluo.data.entitys;

/**
 * @ClassName: SecondMainEntity
 */
public class SecondMainEntity {

    private String subBizType;
    private int pv;
    /**
     * The set of valid type values is not checked here; any int is stored as given.
     */
    private int notificationType;
    /**
     * Stored as a plain string; nothing here checks that it is a valid URL.
     */
    private String notificationUrl;
    private String statusText;
    private String content;
    private String preview;
    private String remark;
    private int bizId;

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    /**
     * Accepts any int, including negative values.
     */
    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null if setNotificationUrl was never called.
     */
    public String getNotificationUrl() {
        return notificationUrl;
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

    public String getRemark() {
        return remark;
    }

    /**
     * Returns 0 if setNotificationType was never called.
     */
    public int getNotificationType() {
        return notificationType;
    }

    public String getContent() {
        return content;
    }
}
