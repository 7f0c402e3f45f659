package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app
 * offers, with the name the share board shows.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈"),
    QQ("QQ"),
    SMS("短信");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
