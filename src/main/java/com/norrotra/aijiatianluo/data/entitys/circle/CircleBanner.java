package com.norrotra.aijiatianluo.data.entitys.circle;

import com.norrotra.aijiatianluo.data.entitys.HomeFuncEntity;

/**
 * 邻里圈轮播：和首页轮播同样的 {banner, url, title}，resId 为本地默认图
 */
public class CircleBanner extends HomeFuncEntity.IndexTurnEntity {
}
