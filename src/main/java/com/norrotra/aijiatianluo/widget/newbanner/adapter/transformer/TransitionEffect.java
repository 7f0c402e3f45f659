/*
 * Choices for the horizontal banner page change; only Default exists, which clears any page
 * transformer.
 */
package com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer;

/**
 * 横向轮播的切换效果
 */
public enum TransitionEffect {
    Default
}
