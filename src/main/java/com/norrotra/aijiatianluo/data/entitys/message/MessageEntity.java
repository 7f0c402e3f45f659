/*
 * Plain message record; each field is a boxed type or String, so an unfilled field stays null and
 * unboxing beRead or noReadCount then throws.
 */
package com.norrotra.aijiatianluo.data.entitys.message;

public class MessageEntity {
    public Integer noticeId;
    public Integer uid;
    public String title;
    public String content;
    public String time;
    public Boolean beRead;
    public String image;
    public String avatar;
    public String name;
    public String icon;
    public String type;
    public String bizType;
    public Integer bizId;
    public Integer toId;
    public Integer fromId;
    public String noticeType;
    public Integer noReadCount;

}
