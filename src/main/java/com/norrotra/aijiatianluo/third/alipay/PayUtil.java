/*
 * Pays a fee through the Alipay SDK and reports the outcome back to the calling screen. pay takes
 * a Fee and calls getOrderInfo to build a quoted key=value order string. That string's notify_url
 * carries an XXTEA-encoded JSON payload chosen by payType. pay signs the string with RSA through
 * SignUtils and hands it to PayTask on a new thread. The SDK result comes back as a message to
 * MyHandler, which turns the result status into a PAY_FINISH or PAY_FAILED message on backHandler,
 * a toast, and a change to the payment screen. Fields set in pay (insert_id, new_bill_id) and in
 * getOrderInfo (ecrypt) are read later, so a payment must start with pay.
 */
package com.norrotra.aijiatianluo.third.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.entitys.pay.Lottery;
import com.norrotra.aijiatianluo.ui.pay.PayActivity;
import com.norrotra.aijiatianluo.ui.pay.PayBackSuccessActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.XXTEAUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class PayUtil {
	// 商户PID
	private static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	private static final String SELLER = "YOUR_SELLER_ID";
	// 商户私钥，pkcs8格式
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
  
	  // 停车缴费业务
	  public static final int PAY_PARK = 4;
	  // 水费缴费业务
	  public static final int PAY_WATER = 2;
	  // 物业缴费业务
	  public static final int PAY_WUYE = 1;
	  // 参加活动
	  public static final int PAY_ACT_REG = 7;

	  public static final int PAY_TASK = 6;

	  public static final int PAY_TEMP = 8;
	 
	  /**
	   * Sent to backHandler on status 9000 with the encoded notify payload as obj; PAY_FAILED is
	   * sent as an empty message on cancel, on network error and on any other status except 8000.
	   */
	  public static final int PAY_FINISH = 100;
	  
	  public static final int PAY_FAILED = 101;

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Used to run PayTask, start the success screen and show toasts; each branch that handles a
	 * pay result sets it to null, so one PayUtil serves one payment.
	 */
	private Activity cxt;
	private Handler backHandler;
	/**
	 * Each constructor creates this on the constructing thread, so the no-argument Handler binds
	 * to that thread's Looper and the pay result is handled there, not on the payment thread.
	 */
	private MyHandler handler;
	private int payType;
	private int insert_id;
	private int new_bill_id;
	String key="YOUR_XXTEA_KEY";
	private Lottery lottery;
	/**
	 * Only the parking constructor sets this; it is concatenated into the PAY_PARK JSON as-is, so
	 * a null Long appears there as null.
	 */
	private Long expirce;
	private String date;
	private int aid;
	private int asid;
	

	//停车
	public  PayUtil(Activity cxt, Handler backHandler,Long expirce,String date) {
		this.cxt = cxt;
		this.backHandler = backHandler;
		this.payType = PAY_PARK;
		this.expirce=expirce;
		this.date=date;
		handler = new MyHandler(this);
	}
	/**
	 * Every other payment kind; payType picks both the JSON fields and the notify path in
	 * getOrderInfo, and lottery's id only reaches the default JSON branch.
	 */
	public  PayUtil(Activity cxt, Handler backHandler,int payType, Lottery lottery) {
		this.cxt = cxt;
		this.backHandler = backHandler;
		this.payType = payType;
		this.lottery = lottery;
		handler = new MyHandler(this);
	}
	public void pay(Fee fee) {
		// Both ids are stored before the network check because getOrderInfo reads them from
		// fields, not from the Fee.
		insert_id = fee.getInsert_id();
		new_bill_id = fee.getNewBillId();
		if (!AppController.getInstance().isNetworkConnected()) {
			T.showShort("请检查网络后再试");
			return;
		}
		String total_fee = String.valueOf(fee.getTotal());
		String tradeId =fee.getId();

		// The fee number becomes out_trade_no, while the fee id only goes into the encoded JSON
		// payload; body is fixed.
		String orderInfo = getOrderInfo(fee.getTitle(),"无", fee.getNumber(),tradeId,total_fee);

		// The signature covers the raw orderInfo, so signing must come before the URL encoding
		// below.
		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so in practice this branch is never taken
			// and the sign is always encoded.
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();

		// PayTask.pay blocks while the Alipay flow runs, so it runs off the calling thread and its
		// result string goes back through handler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(cxt);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	 /**
	  * Encoded payload from the latest getOrderInfo call; MyHandler sends it to backHandler on
	  * success.
	  */
	 private String ecrypt;

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String TradeNo,String TradeId,String price) {
		 // A blank Lottery keeps lottery.getId() in the default branch from failing when no
		 // lottery was given.
		 if (lottery == null) {
			 lottery = new Lottery();
		 }
		String json;
		 switch (payType) {
		 //停车
		 case PAY_PARK:
			 // Example: insert_id 5, TradeId "A1" and price "9.9" give
			 // {"insert_id":5,"id":"A1","total":"9.9", followed by expirce, date and z from
			 // AppController.zid.
			 json="{\"insert_id\":"+ insert_id+",\"id\":\""+TradeId+"\",\"total\":\""+price+"\",\"expirce\":"+expirce+",\"date\":\""+date+"\",\"z\":"+AppController.zid+"}";
			 break;
		 case PAY_ACT_REG:
			 json="{\"insert_id\":"+ insert_id+",\"total\":\""+price+"\",\"aid\":"+aid+",\"asid\":"+asid+",\"abid\":"+new_bill_id+"}";
				break;
		case PAY_TEMP:
			// Here id is written without quotes, so TradeId must already be valid JSON on its own,
			// such as a number.
			json="{\"id\":"+ TradeId+",\"total\":\""+price+"\",\"z\":"+AppController.zid+"}";
			break;
		default:
			json="{\"insert_id\":"+ insert_id+",\"id\":\""+TradeId+"\",\"total\":\""+price+"\",\"z\":"+AppController.zid+",\"lid\":"+ lottery.getId()+"}";
			break;
		}
		
		L.d("payback json="+json);
		 // The encoded text is then made fit for the key query parameter: '+' becomes '-', '/'
		 // becomes '_' and '=' becomes ','. For example, "ab+c/d=" turns into "ab-c_d,".
		 ecrypt = XXTEAUtil.encode(json, key);
		 ecrypt=ecrypt.replace("+", "-");
		 ecrypt=ecrypt.replace("/", "_");
		ecrypt= ecrypt.replace("=", ",");
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + TradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		 switch (payType) {
		 // Every notify path gets the same encoded key; PAY_TASK, PAY_TEMP and any other value
		 // fall through to payback.
		 case PAY_WUYE:
			 orderInfo += "&notify_url=" + "\"" +StringUtils.url("paybill?key="+ecrypt) + "\"";
			 break;
		 case PAY_PARK:
			 orderInfo += "&notify_url=" + "\"" +StringUtils.url("paycar?key="+ecrypt) + "\"";
			 break;
		 case PAY_WATER:
			 orderInfo += "&notify_url=" + "\"" +StringUtils.url("paywater?key="+ecrypt) + "\"";
			 break;
		 case PAY_ACT_REG:
			 orderInfo += "&notify_url=" + "\"" +StringUtils.url("feed_activity_pay?key="+ecrypt) + "\"";
			 break;
		default:
			orderInfo += "&notify_url=" + "\"" +StringUtils.url("payback?key="+ecrypt) + "\"";
			break;
		}

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// pay URL-encodes the value returned here before appending it to the order string.
		return SignUtils.sign(content, RSA_PRIVATE);
	}


	/**
	 * Holds PayUtil through a WeakReference so that a pending result message does not keep it or
	 * its Activity alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<PayUtil> mActivity; 
		MyHandler(  PayUtil activity) {
			mActivity = new WeakReference<PayUtil>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			try { 
				PayUtil the=mActivity.get();
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only the resultStatus of the parsed SDK result is read here.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus(); 
				// 9000 is the only status treated as success. backHandler gets PAY_FINISH with the
				// encoded payload, the success screen opens with the pay type, and the payment
				// screen is finished.
				if (TextUtils.equals(resultStatus, "9000")) {
					
					Message m0 = new Message();
					m0.what = PAY_FINISH;
					m0.obj =the. ecrypt;
					
					the.backHandler.sendMessage(m0);
					
					Intent intent2 = new Intent(the.cxt, PayBackSuccessActivity.class);
					intent2.putExtra("type", the. payType);
					the.cxt.startActivity(intent2);
					the. cxt = null;
					//关闭上一界面
					if (PayActivity.instance != null)  
					PayActivity.instance.finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 means the result is still being confirmed, as the toast says. No
					// message goes to backHandler and the pay button is left as it is.
					Toast.makeText(the. cxt, "支付结果确认中", Toast.LENGTH_SHORT).show();
					the. cxt = null;
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// Cancelled: backHandler gets PAY_FAILED and the pay button becomes clickable
					// again so the user can retry.
					the.backHandler.sendEmptyMessage(the.PAY_FAILED);

					if (PayActivity.instance != null) 
					{
						PayActivity.instance.btn_payment.setClickable(true);
					}
					
					Toast.makeText(the. cxt, "您已取消支付", Toast.LENGTH_SHORT).show();
					the. cxt = null;
				} else if (TextUtils.equals(resultStatus, "6002")) {

					the.backHandler.sendEmptyMessage(the.PAY_FAILED);

					if (PayActivity.instance != null) 
					{
						PayActivity.instance.btn_payment.setClickable(true);
					}
					
					Toast.makeText(the. cxt, "网络异常", Toast.LENGTH_SHORT).show();

					the.cxt = null;
				} else {
					// Any other status is handled like a cancel or a network error, with only the
					// toast text differing.
					the.backHandler.sendEmptyMessage(the.PAY_FAILED);

					if (PayActivity.instance != null) {
						PayActivity.instance.btn_payment.setClickable(true);
					}

					Toast.makeText(the. cxt, "支付失败", Toast.LENGTH_SHORT).show();

					the.cxt = null;
				}
				break;
			}
			case SDK_CHECK_FLAG:
				Toast.makeText(the. cxt, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception during handling, including one from a cleared weak reference, is
			// printed and the message is dropped.
			e.printStackTrace();
		}
		}
	}
}
