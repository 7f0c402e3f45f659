/*
 * Mutable model of one private chat message: sender avatar, message text or image reference, a
 * string type code, and whether the current user sent it.
 */
package com.norrotra.aijiatianluo.data.entitys.message;

/**
 * 邻居私聊消息；type "1" 文字，"2" 图片地址，"3" 本地图片
 */
public class ChatWithNeibEntity {

    private String fromAvatar;
    private String msg;
    private String type;
    private boolean isSelf;

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter keeps the doubled Is prefix, so callers use isIsSelf and setIsSelf.
     */
    public boolean isIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

}
