/*
 * Runs a payment screen that loads pay info for a bill or an unbilled activity. The user chooses a
 * discount rule per charge item, an advance-payment offset and a payment method, and the screen
 * then requests payment parameters and hands them to one of two SDK paths. onCreate binds views,
 * sets the switch listener and RxBus subscriptions, then calls initData, whose response fills
 * payInfoEntity, totalAmount and the item and method rows. totalAmount is shared state: the switch
 * and the rule picker change it, and pay reads it. Payment results return as RxBus PayResult
 * events handled by judgePayCode, and onDestroy releases the subscriptions.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.pay.DiscountRuleEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.PayInfoEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.PayItemEntity;
import com.norrotra.aijiatianluo.data.entitys.pay.PayMethodNew;
import com.norrotra.aijiatianluo.data.entitys.pay.PaymentVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.third.alipay.PayResult;
import com.norrotra.aijiatianluo.third.alipay.ZFBPayUtils;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.FrequentClick;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.GsonUtils;
import com.norrotra.aijiatianluo.util.MoneyUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 支付 (新)
 */
public class PayHuiJinActivityNew extends BaseProgressActivity {

    @BindView(R.id.ll_pay_base_view)
    LinearLayout llPayBaseView;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_amount_pay)
    TextView mTvAmountPay;
    @BindView(R.id.tv_deduction_money)
    TextView tvDeductionMoney;
    @BindView(R.id.btn_payment)
    Button btnPayment;
    @BindView(R.id.li_pay_type_views)
    LinearLayout llPayMethods;
    @BindView(R.id.sb_pay)
    SwitchButton sbPay;
    @BindView(R.id.rl_yufukuan_notice)
    RelativeLayout mYuFuNotice;

    private String billIdStr;    //缴费单id
    /**
     * Charge items from the last successful load. clickItemRule indexes this list by the row tag
     * that initData sets.
     */
    private List<PayItemEntity> mChargeItemList;
    /**
     * Created on the first rule click and reused afterwards. Its picker entries and listener are
     * replaced on each click.
     */
    private OptionsPopupWindow pwOptions;
    /**
     * With the advance switch on, this holds the amount payable net of the advance. It can go
     * below zero, so every display clamps it with Math.max.
     */
    private float totalAmount;   //总计
    /**
     * Set from the server response in initData. The switch listener and pay skip their advance
     * logic while it is still null.
     */
    private PayInfoEntity payInfoEntity;
    /**
     * Gate for pay: while it is false and rules exist but none is chosen, pay shows a reminder
     * instead of paying.
     */
    private boolean isSelectDiscount;
    /**
     * Code of the selected payment method. It is set from the default method on load and on each
     * row click, and sent as paymentPlatform.
     */
    private String mPayType;
    /**
     * Entries carry only type, productId and thingId. pay copies type into discountType and
     * serialises the list as discountJson.
     */
    private ArrayList<DiscountRuleEntity> discountJsonLists;//已经使用过优惠规则
    /**
     * These are held so that onDestroy can unsubscribe from the RxBus tags registered in bindRx.
     */
    private Subscription paySuccessSubscription;
    private Subscription payFailedSubscription;
    private Subscription paySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_hui_jin_activity_new);
        // Binding must come before initViewListener and initData, because both use the bound
        // views.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);

        setStatusBar();
        // cxt is used by the request callbacks, the inflaters and the SDK calls below.
        cxt = this;

        setTitle("付款");
        setLeftBack();

        // billIdStr is either a bill id or the string active. active makes initData and pay use
        // the no-bill endpoints, which read the payment_vo extra.
        if (getIntent() != null) {
            billIdStr = getIntent().getStringExtra("billIdStr");
        }

        initViewListener();
        bindRx();
        // Starts the asynchronous load, so the amounts and rows stay empty until the response
        // arrives.
        initData();
    }

    private void initViewListener() {
        // Keeps totalAmount in step with the advance switch: turning it on subtracts the advance
        // and turning it off adds it back. Example: 150 with an advance of 50 becomes 200 when
        // switched off. Toggles before payInfoEntity loads are ignored.
        sbPay.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (payInfoEntity != null) {
                    if (isChecked) {
                        totalAmount = totalAmount - payInfoEntity.advanceAmount;
                    } else {
                        totalAmount = totalAmount + payInfoEntity.advanceAmount;
                    }

                    // Only the shown value is clamped, so toggling back restores the exact figure.
                    // Example: 80 with an advance of 100 is stored as -20 and shows 0.00, and
                    // switching off returns it to 80.
                    tvMoney.setText(MoneyUtils.convert2Money(Math.max(totalAmount, 0)));
                }
            }
        });
    }

    private void bindRx() {
        // Each of the three streams is observed on the UI thread and keeps only PayResult objects.
        // The success and failure tags both go to judgePayCode, while the third tag simply closes
        // the screen.
        paySuccessSubscription = RxBus.getDefault().registOnUiThread("pay_success_finish")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return PayResult.class.isInstance(o);
                    }
                })
                .cast(PayResult.class)
                .subscribe(new Action1<PayResult>() {
                    @Override
                    public void call(PayResult result) {
                        judgePayCode(result);
                    }
                });

        payFailedSubscription = RxBus.getDefault().registOnUiThread("PAY_filed")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return PayResult.class.isInstance(o);
                    }
                }).cast(PayResult.class).subscribe(new Action1<PayResult>() {
            @Override
            public void call(PayResult payResult) {
                judgePayCode(payResult);
            }
        });

        paySubscription = RxBus.getDefault().registOnUiThread("pay_huodong_success_finish").filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return PayResult.class.isInstance(o);
            }
        }).cast(PayResult.class).subscribe(new Action1<PayResult>() {
            @Override
            public void call(PayResult payResult) {
                finish();
            }
        });

    }

    private void initData() {
        // Builds the confirm-info URL, fetches it, and on success rebuilds the amount labels, the
        // charge item rows and the payment method rows from the response.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "";
            if ("active".equals(billIdStr)) {   //其他页面跳过来未生成订单的支付
                PaymentVO paymentvo = (PaymentVO) getIntent().getSerializableExtra("payment_vo");
                // Without a payment_vo extra the URL stays empty, and the request is still sent
                // with it.
                if (paymentvo != null) {
                    url = "money/coupon/confirmPayInfoNoBill.do" + "?productId=29" +
                            "&title=" + Uri.encode(paymentvo.getTitle()) +
                            "&activityId=" + paymentvo.getActivityId() +
                            "&payAmount=" + paymentvo.getTotalMoney();
                }
            } else {  //生成了订单的支付
                url = "money/coupon/confirmPayInfoWithBill.do?billIdStr=" + billIdStr;
            }

            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "pay_hui", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A non-OK code shows the server msg and marks the page failed. Any
                        // exception thrown inside this block does the same with the exception
                        // text.
                        if (StringUtils.isResponseOK(obj.optString("code"))) {
                            JSONObject result = new JSONObject(obj.getString("data"));
                            payInfoEntity = new Gson().fromJson(result.toString(), PayInfoEntity.class);
                            // discountJsonLists is recreated on each successful load, which drops
                            // earlier selections. Its initial capacity is the item count.
                            int size1 = payInfoEntity.chargeItemList != null ? payInfoEntity.chargeItemList.size() : 0;
                            discountJsonLists = new ArrayList<>(size1);

                            totalAmount = payInfoEntity.totalAmount;
                            mTvAmountPay.setText("¥" + MoneyUtils.convert2Money(totalAmount));

                            // The deduction label shows the smaller of the total and the advance:
                            // 200 with 50 shows 50.00, and 30 with 50 shows 30.00. Equal values
                            // take the else branch, which shows the same figure.
                            if (payInfoEntity.totalAmount > payInfoEntity.advanceAmount) {
                                tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(payInfoEntity.advanceAmount) + "元");
                            } else {
                                tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(payInfoEntity.totalAmount) + "元");
                            }
                            // The notice is visible for an advance of zero or more and hidden only
                            // for a negative one.
                            mYuFuNotice.setVisibility(payInfoEntity.advanceAmount >= 0 ? View.VISIBLE : View.GONE);

                            // SwitchButton 0.0.3 calls the listener when the animation of setChecked ends,
                            // which would take the advance off a second time: set it without the animation.
                            sbPay.setEnableEffect(false);
                            // The switch starts on only when there is a positive advance to use.
                            // At zero it starts off, and the subtraction below then changes
                            // nothing.
                            sbPay.setChecked(payInfoEntity.advanceAmount > 0 ? true : false);
                            sbPay.setEnableEffect(true);

                            // totalAmount starts net of the advance payment. The switch listener
                            // then adds the advance back when turned off and subtracts it when
                            // turned on. Example: a total of 200 with an advance of 50 shows 150. An
                            // advance above the total leaves nothing to pay: 80 with 100 shows 0.00.
                            totalAmount = totalAmount - payInfoEntity.advanceAmount;
                            tvMoney.setText(MoneyUtils.convert2Money(Math.max(totalAmount, 0)));

                            // 添加费用项目view
                            if (payInfoEntity.chargeItemList != null && payInfoEntity.chargeItemList.size() > 0) {
                                mChargeItemList = payInfoEntity.chargeItemList;

                                // Rows are cleared first so that a repeated load does not
                                // duplicate them.
                                llPayBaseView.removeAllViews();
                                final LayoutInflater inflater = LayoutInflater.from(cxt);
                                int size = payInfoEntity.chargeItemList.size();
                                for (int i = 0; i < size; i++) {
                                    final PayItemEntity item = payInfoEntity.chargeItemList.get(i);
                                    final View child = inflater.inflate(R.layout.pay_type_item_layout, null);
                                    // The tag holds the row's index, which matches both
                                    // chargeItemList and the child position in llPayBaseView.
                                    // clickItemRule relies on both.
                                    child.setTag(Integer.valueOf(i));

                                    TextView tvName = ((TextView) child.findViewById(R.id.tv_pay_name));
                                    tvName.setText(item.title);
                                    ((TextView) child.findViewById(R.id.tv_pay_money)).setText(MoneyUtils.convert2Money(item.financialIncome));

                                    TextView tvRuleMoney = ((TextView) child.findViewById(R.id.tv_pay_rule));
                                    tvRuleMoney.setText(item.defaultText);
                                    // A mustFocusOnOfDefaultText value of 1 draws the default rule
                                    // text in red, and any other value draws it in dark grey.
                                    tvRuleMoney.setTextColor(item.mustFocusOnOfDefaultText.intValue() == 1 ? Color.parseColor("#F43531") : Color.parseColor("#333333"));


                                    // Only the rule area of a row opens the discount picker, not
                                    // the whole row.
                                    child.findViewById(R.id.rl_item_rule_view).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int index = (Integer) child.getTag();
                                            clickItemRule(index);
                                        }
                                    });
                                    llPayBaseView.addView(child);
                                }
                            }

                            // 添加付款方式
                            List<PayMethodNew> mPayMethods = payInfoEntity.onlinePayMethodListOfAj;
                            if (mPayMethods != null && mPayMethods.size() > 0) {
                                llPayMethods.removeAllViews();
                                for (int i = 0; i < mPayMethods.size(); i++) {
                                    PayMethodNew methodNew = mPayMethods.get(i);
                                    // Each row is inflated without a parent. addPayMethod fills it
                                    // and appends it to llPayMethods.
                                    View child = LayoutInflater.from(cxt).inflate(R.layout.huijin_pay_type_view, null);
                                    addPayMethod(child, methodNew);
                                }
                            }
                            // dismiss runs only on the success path, while the other paths call
                            // setFailed instead.
                            dismiss();
                        } else {
                            setFailed(obj.optString("msg"));
                            T.showShort(obj.optString("msg"));
                        }
                    } catch (Exception e) {
                        setFailed();
                        T.showShort(e.toString());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    setFailed();
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // Offline, no request is made and only the toast is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * 添加付款方式
     */
    private void addPayMethod(View child, final PayMethodNew method) {
        // Fills one method row and appends it. If several methods carry the default flag, each
        // shows a checked icon, but the last one processed sets mPayType.
        ImageView vIcon = (ImageView) child.findViewById(R.id.pay_type_img);
        TextView tvName = (TextView) child.findViewById(R.id.tv_pay_name);
        TextView tvDesc = (TextView) child.findViewById(R.id.tv_pay_desc);
        final ImageView choose = (ImageView) child.findViewById(R.id.iv_is_choose);

        GlideUtils.loadImage(method.icon, R.drawable.iv_reading_index, vIcon);
        tvName.setText(method.name);
        tvDesc.setText(method.remark);
        // An isDefault value of 1 both picks the checked icon and makes this method the initial
        // mPayType.
        choose.setImageResource(method.isDefault.byteValue() == 1 ? R.drawable.iv_check : R.drawable.iv_check_un);

        if (method.isDefault.byteValue() == 1) {
            mPayType = method.code;
        }

        // A click first unchecks the icon in every row of llPayMethods and then checks this one,
        // giving single selection. This works because every row comes from the same layout with
        // iv_is_choose.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = "";
                int childCount = llPayMethods.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView check = (ImageView) llPayMethods.getChildAt(i).findViewById(R.id.iv_is_choose);
                    check.setImageResource(R.drawable.iv_check_un);
                }

                choose.setImageResource(R.drawable.iv_check);
                mPayType = method.code;
            }
        });
        llPayMethods.addView(child);
    }

    /**
     * 点击费用优惠规则
     */
    private void clickItemRule(final int index) {
        // index comes from the row tag and also picks the row view in llPayBaseView, so
        // chargeItemList and the row order must stay aligned. Items with no discount rules open
        // nothing.
        if (mChargeItemList != null && mChargeItemList.size() > 0) {
            if (index < mChargeItemList.size()) {
                final PayItemEntity item = mChargeItemList.get(index);
                final List<DiscountRuleEntity> discountList = item.discountList;  //优惠规则

                if (discountList != null && discountList.size() > 0) {
                    if (pwOptions == null) {
                        pwOptions = new OptionsPopupWindow(cxt);
                    }

                    final View child = llPayBaseView.getChildAt(index);
                    final ArrayList<String> ruleNames = new ArrayList<>(discountList.size());
                    final List<DiscountRuleEntity> showItemList = new ArrayList<>(discountList.size());

                    // A rule is listed unless discountJsonLists holds an entry with the same
                    // thingId and type under a different productId, meaning it is already applied
                    // to another item. When several entries match, the last one decides.
                    for (DiscountRuleEntity dre : discountList) {
                        boolean hasAdd = true;
                        for (DiscountRuleEntity drej : discountJsonLists) {
                            if (dre.thingId == drej.thingId && dre.type.equals(drej.type)) {
                                if (item.productId.intValue() == drej.productId) {
                                    hasAdd = true;
                                } else {
                                    hasAdd = false;
                                }
                            }
                        }

                        if (hasAdd) {
                            String title = dre.title;
                            // Titles longer than 12 characters are cut to their first 11 plus an
                            // ellipsis, so a 15-character title becomes 14.
                            if (title.length() > 12) {
                                title = new StringBuilder(title.substring(0, 11)).append("...").toString();
                            }
                            showItemList.add(dre);
                            ruleNames.add(title);
                        }
                    }

                    // The picker gets the filtered titles, and showItemList keeps the same order
                    // so that option1 maps back to the rule.
                    pwOptions.setPicker(ruleNames);
                    // The picker always opens on the first entry, whatever was chosen before.
                    pwOptions.setSelectOptions(0);
                    pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int option1, int option2, int options3, int option4) {
                            // child is the row captured when the picker opened, so the chosen rule
                            // is written into that row's rule text.
                            final TextView tvRule = (TextView) child.findViewById(R.id.tv_pay_rule);
                            final DiscountRuleEntity ruleVo = showItemList.get(option1);

                            // Every applied reduction is undone first. Rule text containing a
                            // minus sign parses to a negative number, so subtracting it adds it
                            // back. Example: 150 with one row showing -20.00 becomes 170.
                            int countOld = llPayBaseView.getChildCount();
                            for (int i = 0; i < countOld; i++) {
                                TextView tvMoney = (TextView) llPayBaseView.getChildAt(i).findViewById(R.id.tv_pay_rule);
                                String moneyStr = tvMoney.getText().toString();
                                if (moneyStr.contains("-")) {
                                    float money = Float.parseFloat(moneyStr);
                                    totalAmount = totalAmount - money;
                                }
                            }

                            // Option 0 shows the rule title with no reduction and removes this
                            // item's matching entries from discountJsonLists. It still sets
                            // isSelectDiscount, so pay goes ahead.
                            if (option1 == 0) {
                                tvRule.setText(ruleVo.title);
                                for (int i = 0; i < showItemList.size(); i++) {
                                    DiscountRuleEntity discountRuleEntity = showItemList.get(i);
                                    // The break after the first match stops iteration over a list
                                    // that was just modified, which would otherwise throw.
                                    for (DiscountRuleEntity discountCommitEntity : discountJsonLists) {
                                        if (discountCommitEntity.thingId == discountRuleEntity.thingId &&
                                                discountCommitEntity.type.equals(discountRuleEntity.type) &&
                                                discountCommitEntity.productId == item.productId.intValue()) {
                                            discountJsonLists.remove(discountCommitEntity);
                                            break;
                                        }
                                    }
                                }
                                isSelectDiscount = true;
                            } else {
                                // The reduction is capped at the item's financialIncome, so a rule
                                // of 50 on an item of 30 shows -30.00.
                                if (Float.parseFloat(ruleVo.amount) > item.financialIncome) {
                                    tvRule.setText("-" + MoneyUtils.convert2Money(item.financialIncome));
                                } else {
                                    tvRule.setText("-" + MoneyUtils.convert2Money(Float.parseFloat(ruleVo.amount)));
                                }

                                // Earlier entries for this item's listed rules are removed before
                                // the new one is added, so a new choice replaces this item's
                                // previous one instead of stacking on it.
                                for (int i = 0; i < showItemList.size(); i++) {
                                    DiscountRuleEntity discountRuleEntity = showItemList.get(i);
                                    for (DiscountRuleEntity discountCommitEntity : discountJsonLists) {
                                        if (discountCommitEntity.thingId == discountRuleEntity.thingId &&
                                                discountCommitEntity.type.equals(discountRuleEntity.type) &&
                                                discountCommitEntity.productId == item.productId.intValue()) {
                                            discountJsonLists.remove(discountCommitEntity);
                                            break;
                                        }
                                    }
                                }

                                // Only the three fields matched above are filled, and pay later
                                // serialises these entries as discountJson.
                                DiscountRuleEntity entity = new DiscountRuleEntity();
                                entity.type = ruleVo.type;
                                entity.productId = item.productId;
                                entity.thingId = ruleVo.thingId;
                                discountJsonLists.add(entity);
                            }

                            // Reapplies every row's reduction, including the new one. Continuing
                            // the example, 170 with rows showing -20.00 and -30.00 becomes 120.
                            int count = llPayBaseView.getChildCount();

                            for (int i = 0; i < count; i++) {
                                TextView tvMoney = (TextView) llPayBaseView.getChildAt(i).findViewById(R.id.tv_pay_rule);
                                String moneyStr = tvMoney.getText().toString();
                                if (moneyStr.contains("-")) {
                                    final float money = Float.parseFloat(moneyStr);
                                    totalAmount = totalAmount + money;
                                }
                            }

                            // With the switch on, totalAmount is net of the advance, so the
                            // advance is added back to show the gross amount. Example: 100 plus 50
                            // shows 150 with a deduction of 50.00. In both branches the deduction
                            // label shows the smaller of the gross amount and the advance.
                            if (sbPay.isChecked()) {
                                mTvAmountPay.setText("¥" + MoneyUtils.convert2Money(totalAmount + payInfoEntity.advanceAmount));
                                if ((totalAmount + payInfoEntity.advanceAmount) > payInfoEntity.advanceAmount) {
                                    tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(payInfoEntity.advanceAmount) + "元");
                                } else {
                                    tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(totalAmount + payInfoEntity.advanceAmount) + "元");
                                }
                            } else {
                                mTvAmountPay.setText("¥" + MoneyUtils.convert2Money(totalAmount));
                                if (totalAmount > payInfoEntity.advanceAmount) {
                                    tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(payInfoEntity.advanceAmount) + "元");
                                } else {
                                    tvDeductionMoney.setText("预付款可抵扣" + MoneyUtils.convert2Money(totalAmount) + "元");
                                }
                            }
                            tvMoney.setText(MoneyUtils.convert2Money(Math.max(totalAmount, 0)));
                        }
                    });
                    pwOptions.showAtLocation(child, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    /**
     * Both extras are always put. The string active with a PaymentVO starts an activity payment,
     * while for a bill id the paymentVo is never read.
     */
    public static void navTo(Context context, String billIdStr, PaymentVO paymentVo) {
        Intent intent = new Intent(context, PayHuiJinActivityNew.class);
        intent.putExtra("billIdStr", billIdStr);
        intent.putExtra("payment_vo", paymentVo);
        context.startActivity(intent);
    }

    /**
     * 支付
     */
    @OnClick(R.id.btn_payment)
    public void pay(View view) {
        // Counts the discount rules across all charge items. That count decides whether payment
        // may proceed or the user is first reminded of unused discounts.
        if (AppController.getInstance().isNetworkConnected()) {
            int discountSize = 0;  //优惠规则数量

            if (payInfoEntity != null) {
                List<PayItemEntity> chargeItemList = payInfoEntity.chargeItemList;
                if (chargeItemList != null && chargeItemList.size() > 0) {

                    for (int i = 0; i < chargeItemList.size(); i++) {
                        PayItemEntity payItemEntity = chargeItemList.get(i);
                        List<DiscountRuleEntity> discountRuleList = payItemEntity.discountList;
                        if (discountRuleList != null) {
                            discountSize += discountRuleList.size();
                        }
                    }
                }
            }

            // No rules at all, or at least one chosen rule, lets payment proceed. Otherwise
            // isSelectDiscount keeps the value set by the picker or by an earlier reminder.
            if (discountSize == 0) {
                isSelectDiscount = true;
            }

            if (discountJsonLists != null && discountJsonLists.size() > 0) {
                isSelectDiscount = true;
            }

            if (isSelectDiscount) {
                // A tap that FrequentClick reports as fast does nothing.
                if (!FrequentClick.isFastClick()) {
                    if (StringUtils.isEmpty(mPayType)) {
                        T.showShort("请选择支付方式");
                        return;
                    }

                    // The pay amount is the clamped figure shown in tvMoney, parsed back to a
                    // float, so it is never below zero.
                    String s = tvMoney.getText().toString();
                    float money = Float.parseFloat(s);

                    String url = "";

                    // originalPayAmount is the amount before the advance. With the switch on it is
                    // totalAmount plus the advance (150 + 50 = 200); with it off it equals the pay
                    // amount. It stays 0 if payInfoEntity never loaded.
                    float originalPayAmount = 0;
                    if (payInfoEntity != null) {
                        if (sbPay.isChecked()) {
                            originalPayAmount = totalAmount + payInfoEntity.advanceAmount;
                        } else {
                            originalPayAmount = money;
                        }
                    }

                    // Activity payments send the activity fields and no discounts. Bill payments
                    // send the bill id and any chosen discounts.
                    if ("active".equals(billIdStr)) {
                        PaymentVO paymentvo = (PaymentVO) getIntent().getSerializableExtra("payment_vo");
                        if (paymentvo != null) {
                            url = "coupon/pay/paramOfAppPay.do"
                                    + "?paymentPlatform=" + mPayType
                                    + "&isActivityPay=" + 1
                                    + "&activityId=" + paymentvo.getActivityId()
                                    + "&activityInfo=" + Uri.encode(paymentvo.getActivityInfo())
                                    + "&payAmount=" + MoneyUtils.convert2Money(money)
                                    + "&originalPayAmount=" + MoneyUtils.convert2Money(originalPayAmount)
                                    + "&useAdvanceMoney=" + (sbPay.isChecked() ? 1 : 0);
                        }
                    } else {
                        // Sets discountType on every entry before the list is serialised below.
                        for (int i = 0; i < discountJsonLists.size(); i++) {
                            DiscountRuleEntity entity = discountJsonLists.get(i);
                            entity.discountType = entity.type;
                        }

                        url = "coupon/pay/paramOfAppPay.do"
                                + "?paymentPlatform=" + mPayType
                                + "&isActivityPay=" + 0
                                + "&payAmount=" + MoneyUtils.convert2Money(money)
                                + "&billIdStr=" + billIdStr
                                + "&originalPayAmount=" + MoneyUtils.convert2Money(originalPayAmount)
                                + "&useAdvanceMoney=" + (sbPay.isChecked() ? 1 : 0);

                        if (discountJsonLists != null && discountJsonLists.size() > 0) {
                            url = url + "&discountJson=" + StringUtils.toURLEncoded(GsonUtils.toJson(discountJsonLists));
                        }
                    }

                    // Only the caret is escaped here. Apart from discountJson and the activity's
                    // info, the query values are concatenated unencoded.
                    if (url.contains("^")) {
                        url = url.replace("^", "%5E");
                    }
                    // Disabled while the request is in flight. The response and error callbacks
                    // turn it back on.
                    btnPayment.setClickable(false);

                    VolleyManager.RequestGet(StringUtils.urlMigrate(url), "create_payment", new VolleyInterface(this) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (StringUtils.isResponseOK(obj.optString("code"))) {
                                    String notice = obj.optString("data");
                                    // When data is the string DOWN, no SDK step follows: the code
                                    // shows success, posts a refresh for the pay list and closes
                                    // the screen.
                                    if ("DOWN".equals(notice)) {
                                        T.showShort("支付成功");
                                        btnPayment.setClickable(true);
                                        RxBus.getDefault().postEvent("rx_bus_refresh_pay_list");
                                        finishwithAnim();
                                        return;
                                    } else {
                                        // For WX the data is read as a JSON object of SDK fields.
                                        // For any other method it is read as a string and passed
                                        // on through callZFB2Pay.
                                        if ("WX".equals(mPayType)) {
                                            JSONObject jsonObject = obj.optJSONObject("data");
                                            if (isWeixinAvilible(cxt)) {
                                                callWX2Pay(jsonObject);
                                            } else {
                                                T.showShort("您尚未安装微信");
                                            }
                                        } else {
                                            String payInfo = obj.optString("data");
                                            callZFB2Pay(payInfo);
                                        }
                                    }
                                } else {
                                    T.showShort(obj.optString("msg"));
                                    Log.d("pay", obj.optString("msg"));
                                }
                                // Reached after the SDK hand-off and after a non-OK code, but not
                                // after DOWN, which has already returned.
                                dismiss();
                                btnPayment.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("pay", e.toString());
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // Re-enabled so that the user can retry after a request error.
                            btnPayment.setClickable(true);
                            T.showShort("服务器开小差");
                        }
                    });
                }
            } else {
                isSelectDiscount = true;
                new AlertDialog.Builder(PayHuiJinActivityNew.this)
                        .setTitle("还有优惠没有使用")
                        .setNegativeButton("我知道了", null)
                        .show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void callZFB2Pay(String payInfo) {
        // The third argument is 活动 for activity payments and empty for bills. Afterwards the
        // button is disabled and setUnCanceled is called until a result event arrives.
        if ("active".equals(billIdStr)) {
            ZFBPayUtils.pay(cxt, payInfo, "活动");
        } else {
            ZFBPayUtils.pay(cxt, payInfo, "");
        }
        btnPayment.setClickable(false);
        setUnCanceled();
    }

    private void callWX2Pay(JSONObject payInfo) {
        // Registers the app id from the response, then copies each signed field into a PayReq and
        // sends it. Missing keys become empty strings through optString.
        String wxAppId = payInfo.optString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(cxt, wxAppId, false);
        api.registerApp(wxAppId);

        PayReq request = new PayReq();
        request.appId = payInfo.optString("appid");
        request.partnerId = payInfo.optString("partnerid");
        request.timeStamp = payInfo.optString("timestamp");
        request.prepayId = payInfo.optString("prepayid");
        request.packageValue = payInfo.optString("package");
        request.nonceStr = payInfo.optString("noncestr");
        request.sign = payInfo.optString("sign");

        api.sendReq(request);
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for com.tencent.mm. The flags value 0 asks for no extra
        // package details.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断支付结果
     */
    private void judgePayCode(PayResult result) {
        // Compares the status string: 9000 closes the screen, and 8000 shows a pending notice and
        // keeps the button disabled. 6001 and 6002 re-enable it with a cancel or network message,
        // and any other status, including null, re-enables it with a failure message.
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            finishwithAnim();
        } else if (TextUtils.equals(result.getResultStatus(), "8000")) {
            T.showShort("支付结果确认中");
            btnPayment.setClickable(false);
        } else if (TextUtils.equals(result.getResultStatus(), "6001")) {
            btnPayment.setClickable(true);
            T.showShort("您已取消支付");
        } else if (TextUtils.equals(result.getResultStatus(), "6002")) {
            btnPayment.setClickable(true);
            T.showShort("网络异常");
        } else {
            btnPayment.setClickable(true);
            T.showShort("支付失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call below under the same page name.
        UMengUtils.setUMengActNameResume("付款", PayHuiJinActivityNew.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("付款", PayHuiJinActivityNew.this);
    }

    @Override
    protected void onDestroy() {
        // Each subscription is released only if it is still active, so RxBus no longer calls into
        // this activity. This all runs before super.onDestroy.
        if (paySuccessSubscription != null && !paySuccessSubscription.isUnsubscribed()) {
            paySuccessSubscription.unsubscribe();
        }
        if (payFailedSubscription != null && !payFailedSubscription.isUnsubscribed()) {
            payFailedSubscription.unsubscribe();
        }
        if (paySubscription != null && !paySubscription.isUnsubscribed()) {
            paySubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
