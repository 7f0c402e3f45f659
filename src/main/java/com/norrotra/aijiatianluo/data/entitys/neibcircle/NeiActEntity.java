/*
 * Read-only model of one community activity; date and status are kept as strings with no parsing
 * here, and activityId defaults to 0.
 */
package com.norrotra.aijiatianluo.data.entitys.neibcircle;

/**
 * 小区活动 {activityId, title, date, status, image, url}
 */
public class NeiActEntity {

    private int activityId;
    private String title;
    private String date;
    private String status;
    private String image;
    private String url;

    public int getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

}
