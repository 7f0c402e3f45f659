/*
 * Holds one record of text, image-list and identifier fields behind plain setters and getters,
 * with no checks or derived values. Every field stays null, or 0 for bizId, until its setter runs,
 * so readers must handle unset values.
 */
package com.norrotra.aijiatianluo.data.entitys.sunlight;

import java.util.ArrayList;

public class SunLightEntity {

    /**
     * setImages stores the caller's list and getImages returns that same list, so a change made
     * through either reference shows up in this object.
     */
    private ArrayList<String> images;

    private String bizType;

    private String handleTime;

    private String rate;

    /**
     * The only numeric field; a record that never had setBizId called reads as 0.
     */
    private int bizId;

    private String lastProgressInfo;

    private String prefixContent;

    private String content;

    public void setImages (ArrayList<String> images){
        this.images=images;
    }

    public void setBizType (String bizType){
        this.bizType=bizType;
    }

    public void setHandleTime (String handleTime){
        this.handleTime=handleTime;
    }

    public void setRate (String rate){
        this.rate=rate;
    }

    public void setBizId (int bizId){
        this.bizId=bizId;
    }

    public void setLastProgressInfo (String lastProgressInfo){
        this.lastProgressInfo=lastProgressInfo;
    }

    public void setPrefixContent (String prefixContent){
        this.prefixContent=prefixContent;
    }

    public void setContent (String content){
        this.content=content;
    }

    public ArrayList<String> getImages(){
        return this.images;
    }

    public String getBizType(){
        return this.bizType;
    }

    public String getHandleTime(){
        return this.handleTime;
    }

    public String getRate(){
        return this.rate;
    }

    public int getBizId(){
        return this.bizId;
    }

    public String getLastProgressInfo(){
        return this.lastProgressInfo;
    }

    public String getPrefixContent(){
        return this.prefixContent;
    }

    public String getContent(){
        return this.content;

    }
}
