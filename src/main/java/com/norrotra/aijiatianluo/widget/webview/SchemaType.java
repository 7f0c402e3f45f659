package com.norrotra.aijiatianluo.widget.webview;

/**
 * Fields in an interface are implicitly public static final constants.
 */
public interface SchemaType {
    /** 右上区域 */
    /** 标识字段 RightHandleType */
    String HEAD_RIGHT = "righthandletype";
    /** URL历史记录 */
    String HISTORY = "righthandleparam";

    /** 功能点 */
    /** 返回 */
    String FAN_HUI = "fanhui";
    /** 分享 */
    String FEN_XIANG = "fenxiang";
    /** 看图标识 */
    String OPEN_IMG = "OpenImg";
        	
}
