package com.norrotra.aijiatianluo.data.entitys.pay;

public class AccountEntity {
    /**
     1，收费类型名称，
     2，金额文案,
     3，金额文字颜色，
     4，缴费状态文案(如:欠费，未出账等)，
     5，缴费状态背景色)，
     6:所属商品id，
     7:是否收藏(0不显示,1显示收藏图标,2显示选中收藏图标)
     8：账单中心跳转链接
     9:账单id（乐生活时才有）
     */
    public Integer id;
    public String title;
    public int type;
    public String moneyText;
    public String allTextColor;
    public String paidStatusText;
    /**
     * Boxed and may be null. 0 hides the icon, 1 shows it, 2 shows it selected.
     */
    public Integer collectionFlag;
    public String url;
}
