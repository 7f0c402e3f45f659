package com.norrotra.aijiatianluo.common.canstant;

/**
 * 服务器地址
 * One setting points every host at one machine: setHost(ip, httpPort, socketPort). The URL
 * builders of StringUtils read these fields at call time.
 */
public class HttpConstant {

    // 接口主机
    public static String host = "http://user.community.example";
    // 聊天 websocket 主机
    public static String host_socket = "ws://im.example";
    // 分享页面
    public static String host_dis_share = host + "/share";

    public static void setHost(String ip, int httpPort, int socketPort) {
        host = "http://" + ip + ":" + httpPort;
        host_socket = "ws://" + ip + ":" + socketPort;
        host_dis_share = host + "/share";
    }
}
