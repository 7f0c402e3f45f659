package com.norrotra.aijiatianluo.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信回调入口，由 WXCallbackActivity 处理。
 */
public class WXEntryActivity extends WXCallbackActivity {
}
