/*
 * Deep-link type values that onStart switches on; unlisted values share its default path.
 */
package com.norrotra.aijiatianluo.ui.web;

public interface UrlSchemeType {
    String SHOU_HU = "shouhujiayuan";
    String SHOU_ZHI = "shouzhigongkai";
    String SHEN_PI = "shenpixiangqing";
    String XIAO_QU = "xiaoqudongtai";
    String ADVERISING = "adverising";
    String NEIB_ACT = "xiaoquhuodong";
    String COUPON = "coupon";
}
