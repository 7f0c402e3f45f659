/*
 * Collects the string event ids for UMeng statistics, one constant per tracked tap or swipe on the
 * index page, its function pages, the publish screens and the mine page. Interface fields are
 * implicitly public static final, so callers read them as UMengIds.NAME or by implementing the
 * interface. Only the string values are passed on at run time: renaming a constant changes nothing
 * there, while changing a value changes the id that is sent.
 */
package com.norrotra.aijiatianluo.common;

/**
 * 统计工具 友盟ID
 */

public interface UMengIds {

    /**
     * Index-page ids begin with index_, and those for the function entries with index_func_
     * followed by the function word.
     */
    String INDEX_QRCODE_CLICK = "index_qrcode_click";
    String INDEX_NOTICE_CLICK = "index_notice_click";
    String INDEX_FUNC_GUEST_CLICK = "index_func_guest_click";
    String INDEX_FUNC_FIX_CLICK = "index_func_fix_click";
    String INDEX_FUNC_PROTECT_CLICK = "index_func_protect_click";
    String INDEX_FUNC_COMPLAIN_CLICK = "index_func_complain_click";
    String INDEX_FUNC_APPROVE_CLICK = "index_func_approve_click";
    String INDEX_FUNC_EVENT_CLICK = "index_func_event_click";
    String INDEX_FUNC_POST_CLICK = "index_func_post_click";
    String INDEX_FUNC_LIFEFEE_CLICK = "index_func_lifefee_click";
    String INDEX_FUNC_DOCUMENT_CLICK = "index_func_document_click";
    String INDEX_FUNC_DATE_CLICK = "index_func_date_click";

    //投诉建议
    String SUNSHINE_COMPLAIN_MORE_CLICK = "sunshine_complain_more_click";
    //报修记录
    String SUNSHINE_FIX_MORE_CLICK = "sunshine_fix_more_click";
    //赞赏
    String SUNSHINE_PRAISE_MORE_CLICK = "sunshine_praise_more_click";
    //物业动态
    String SUNSHINE_THING_MORE_CLICK = "sunshine_thing_more_click";
    //社区资金公开
    String SUNSHINE_MONEY_CLICK = "sunshine_money_click";

    //公告
    String INDEX_ANNOUN_MORE_CLICK = "index_announ_more_click";
    /**
     * The announcement, process, column and topic sections each define a more id and a detail id,
     * which share a prefix and differ only in that one word.
     */
    String INDEX_ANNOUN_DETAIL_CLICK = "index_announ_detail_click";
    //进出办理
    String INDEX_PROCESS_MORE_CLICK = "index_process_more_click";
    String INDEX_PROCESS_DETAIL_CLICK = "index_process_detail_click";
    //邻里交流
    String INDEX_COLUMN_MORE_CLICK = "index_column_more_click";
    String INDEX_COLUMN_DETAIL_CLICK = "index_column_detail_click";
    //话题
    String INDEX_TOPIC_MORE_CLICK = "index_topic_more_click";
    String INDEX_TOPIC_DETAIL_CLICK = "index_topic_detail_click";
    //快递
    String INDEX_EXPRESS_MORE_CLICK = "index_express_more_click";
    /**
     * These start with func_ rather than index_func_, so they remain distinct strings from
     * INDEX_FUNC_FIX_CLICK.
     */
    String FUNC_FIX_CONFIRM_CLICK = "func_fix_confirm_click";
    String FUNC_FIX_APPRAISE_CLICK = "func_fix_appraise_click";
    //房屋投诉
    String FUNC_FIX_COMPLAIN_CLICK = "func_fix_complain_click";
    //物品放行申请
    String FUNC_THING_CONFIRM_CLICK = "func_thing_confirm_click";

    //轮播
    String INDEX_BANNER_CLICK = "index_banner_click";
    //邻里点赞
    String INDEX_HOMEPAGE_COMMENT_CLICK = "index_homepage_comment_click";

    //停车
    String INDEX_FUNC_PARKING_CLICK = "index_func_parking_click";
    /**
     * Parking sub-events all extend the index_func_parking prefix of INDEX_FUNC_PARKING_CLICK, so
     * a prefix match groups them together.
     */
    String INDEX_FUNC_PARKING_MAP_CLICK = "index_func_parking_map_click";
    String INDEX_FUNC_PARKING_MYCAR_CLICK = "index_func_parking_mycar_click";
    String INDEX_FUNC_PARKING_MYCAR_HIRE_CLICK = "index_func_parking_mycar_hire_click";
    String INDEX_FUNC_PARKING_MYCAR_SOLD_CLICK = "index_func_parking_mycar_sold_click";
    String INDEX_FUNC_PARKING_HIRE_CLICK = "index_func_parking_hire_click";
    String INDEX_FUNC_PARKING_PUBLICJ_CLICK = "index_func_parking_publicj_click";
    String INDEX_FUNC_PARKING_SOLD_CLICK = "index_func_parking_sold_click";
    //历史投诉
    String INDEX_COMPLAIN_COMPLAIN_CLICK = "index_complain_complain_click";
    String INDEX_COMPLAIN_APPRECIATE_CLICK = "index_complain_appreciate_click";
    //历史记录
    String INDEX_COMPLAIN_HISTORY_CLICK = "index_complain_history_click";
    //开门钥匙点击
    String INDEX_FUNC_OPENINGS_CLICK = "index_func_openings_click";
    //邮包
    String INDEX_EXPRESS_RECEIVE_SLIDELEFT = "index_express_receive_slideleft";
    /**
     * The post ids reuse the index_func_post prefix of INDEX_FUNC_POST_CLICK, and receive has both
     * a click value and a slideleft value.
     */
    String INDEX_EXPRESS_RECEIVE_CLICK = "index_express_receive_click";
    String INDEX_FUNC_POST_ALL_CLICK = "index_func_post_all_click";
    String INDEX_FUNC_POST_RECEIVE_CLICK = "index_func_post_receive_click";
    String INDEX_FUNC_POST_RECEIVE_SLIDELEFT = "index_func_post_receive_slideleft";
    String INDEX_FUNC_POST_TAKE_CLICK = "index_func_post_take_click";
    //房屋报修历史
    String INDEX_FUNC_FIX_HISTORY_CLICK = "index_func_fix_history_click";
    /**
     * Mine-page ids begin with mine_func_, just as the publish-screen ids begin with publish_.
     */
    String MINE_FUNC_POST_CLICK = "mine_func_post_click";
    String INDEX_EXPRESS_DOOR_SLIDELEFT = "index_express_door_slideleft";

    String MINE_FUNC_THING_CLICK = "mine_func_thing_click";
    //通行证
    String INDEX_FUNC_GUEST_GUEST_CLICK = "index_func_guest_guest_click";
    /**
     * Guest sub-events extend index_func_guest in the same way that the parking ids extend their
     * prefix.
     */
    String INDEX_FUNC_GUEST_HISTORY_CLICK = "index_func_guest_history_click";
    String INDEX_FUNC_GUEST_THING_CLICK = "index_func_guest_thing_click";
    //维修管家
    String INDEX_FUNC_PROTECT_DOWN_DISCUSS_CLICK = "index_func_protect_down_discuss_click";
    /**
     * All three protect ids share the index_func_protect_down prefix and differ only in their last
     * word.
     */
    String INDEX_FUNC_PROTECT_DOWN_SUBSCRIBE_CLICK = "index_func_protect_down_subscribe_click";
    String INDEX_FUNC_PROTECT_DOWN_COLUMN_CLICK = "index_func_protect_down_column_click";
    //咨询
    String INDEX_FUNC_CONSULT_CLICK = "index_func_consult_click";
    //历史记录
    String INDEX_FUNC_HISTORYT_CLICK = "index_func_historyt_click";
    String PUBLISH_PROPETY_COMPLAIN_CLICK = "publish_propety_complain_clisk";
    //我要拍货
    String PUBLISH_PROPETY_STUFF_CLICK = "publish_propety_stuff_click";
    String PUBLISH_PROPETY_FIX_CLICK = "publish_propety_fix_click";
    //物业点赞
    String PUBLISH_PROPETY_PRAISE_CLICK = "publish_propety_praise_clisk";
    //邻里帮手
    String PUBLISH_NEIGHBOR_HELPING_CLICK = "publish_neighbor_helping_click";
    //邻家生活
    String PUBLISH_NEIGHBOR_LIFE_CLICK = "publish_neighbor_life_click";
    //邻家分享
    String PUBLISH_NEIGHBOR_SHARING_CLICK = "publish_neighbor_sharing_click";
    //邻家活动
    String PUBLISH_NEIGHBOR_ACTIVITY_CLICK = "publish_neighbor_activity_click";
    //邻家其他
    String PUBLISH_NEIGHBOR_OTHER_CLICK = "publish_neighbor_other_click";
    //我的账单
    String MINE_FUNC_BILL_CLICK = "mine_func_bill_click";
    //我的投诉
    String MINE_FUNC_COMPLAIN_CLICK = "mine_func_complain_click";
    //我的收藏
    String MINE_FUNC_PRIVITE_CLICK = "mine_func_privite_click";
    //我的文档
    String MINE_FUNC_MINE_DOC_CLICK = "mine_func_mine_doc_click";
    //出入记录
    String MINE_FUNC_INANDOUT_CLICK = "mine_func_inandout_click";
    /**
     * Like most ids here, its value is the constant name written in lower case.
     */
    String MINE_FUNC_NUMBER_CLICK = "mine_func_number_click";
    //我的建议
    String MINE_FUNC_ADVICE_CLICK = "mine_func_advice_click";
    //更多
    String MINE_FUNC_MORE_CLICK = "mine_func_more_click";
    /**
     * Follows the mine_func_ prefix used by the other mine-page ids around it.
     */
    String MINE_FUNC_MINE_HEAD_CLICK = "mine_func_mine_head_click";
    //注册登录
    String SIGN_UP_CLICK = "sign_up_click";
    //发表
    String PUBLISH_CLICK = "publish_click";
}
