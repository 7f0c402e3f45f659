/*
 * Plain container of public camera fields with no constructor or methods, so a fresh instance
 * holds null strings and zero ints until each field is assigned.
 */
package com.norrotra.aijiatianluo.data.entitys.video;

public class CameraVO {

    public int cameraChannelNum;
    public String cameraName;
    public int cameraType;
    public String cameraUuid;
    public String encoderUuid;
    public String keyBoardCode;
    public int onLineStatus;
    public int orderNum;
    public String regionUuid;
    public String resAuths;
    public int smartSupport;
    public String smartType;
    public String unitUuid;
    public int updateTime;
}
