/*
 * Builds confirmation dialogs from the dialog_confirm layout and, when the user confirms, submits
 * a parameter map through VolleyManager and reacts to the JSON reply. Each constructor inflates
 * the layout, sets the title, wires the cancel and confirm buttons and places the window.
 * Constructors 4 and 8 show the dialog at once; the others wait for show(). The submitting
 * variants share the data map, the DialogInterface callback and cxt. In most of them a reply with
 * errcode 0 closes the current activity through AppManager and passes the JSON to comfirm.
 * BasePicActivity hosts hand off to postPicImg while BimHelper holds images, and otherwise call
 * one of the post overloads.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.other.FeedbackListActivity;
import com.norrotra.aijiatianluo.ui.register.RegMsgSecondActivityNew;
import com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity;
import com.norrotra.aijiatianluo.ui.task.TaskCenterActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import java.util.Map;

import org.json.JSONObject;

public class DialogConfirm {
	/**
	 * Host activity used for inflation, for the Volley callbacks and for the isFinishing checks in
	 * show() and hide(). Several success handlers set it to null in their finally block.
	 */
	private Activity cxt;
	/**
	 * Form parameters sent as the POST body. The click listeners read this field when the user
	 * clicks, not when the dialog is built, so a caller can still change the map after
	 * construction.
	 */
	public Map<String, String> data;
	/**
	 * Receives cancle() when cancel is pressed and comfirm(json) after a successful submit. Only
	 * the constructors that take a DialogInterface set it.
	 */
	private DialogInterface dialogInterface;
	private Dialog dialog;
	/**
	 * Endpoint path for the first constructor, expanded by StringUtils.url1 for type 9 and by
	 * StringUtils.url for every other type.
	 */
	private String postTask;
	/**
	 * Code that picks the title and the success handling in the first constructor; other
	 * constructors leave it at 0.
	 */
	private int type;

	/**
	 * Typed confirmation for form submission, anchored at the bottom. It is not shown until show()
	 * is called, and it reports results only through toasts and activity changes, never through
	 * dialogInterface.
	 */
	public DialogConfirm(Activity context, Map<String, String> hashMap,
			String url, int typecode) {
		cxt = context;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		data = hashMap;
		postTask = url;
		type = typecode;
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		final TextView cannel = (TextView) popView
				.findViewById(R.id.win_cannel);
		TextView tv_title = (TextView) popView.findViewById(R.id.win_title);
		// Cancel goes through hide(), so it is skipped while the host activity is finishing.
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});

		// Codes 1 to 9 each get a fixed title; any other code keeps the title from the layout.
		if (type == 1) {
			tv_title.setText("确认提交您的表扬");
		} else if (type == 2) {
			tv_title.setText("确认提交您的投诉");
		} else if (type == 3) {
			tv_title.setText("确认提交您的评分");
		} else if (type == 4) {
			tv_title.setText("确认提交您的意见建议");
		} else if (type == 5) {
			tv_title.setText("确认提交您的咨询");
		} else if (type == 6) {
			tv_title.setText("确认提交您的报修");
		} else if (type == 7) {
			tv_title.setText("确认提交您的评价");
		} else if (type == 8) {
			tv_title.setText("确认维修已经完成");
		} else if (type == 9) {
			tv_title.setText("确认签收你的快递");
		}
		final TextView Post = (TextView) popView.findViewById(R.id.win_sure);

		Post.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm view is disabled before the request to block duplicate submits. The
				// finally block of onMySuccess, or onMyError, enables it again.
				Post.setClickable(false);
				dialog.dismiss();
				String tag_str_obj = "str_obj_postTask";
				String request_url = null;
				// Only type 9 uses the url1 form of the endpoint; every other code goes through
				// StringUtils.url.
				if (type == 9) {
					request_url = StringUtils.url1(postTask);
				} else {
					request_url = StringUtils.url(postTask);
				}
				VolleyManager.RequestPost(request_url, tag_str_obj, data,
						new VolleyInterface(cxt, true) {
							@Override
							public void onMySuccess(String result) {
								try {
									JSONObject json = new JSONObject(result);
									if (type == 9) {
										// For type 9 the server's message is shown whatever the
										// outcome. getInt throws if errcode is absent, and the
										// catch then shows the generic failure toast.
										String message = json
												.optString("message");
										T.showShort(message);
										// With errcode 0 the current activity is closed and a
										// "bag_list" broadcast is sent; any other code instead
										// reloads the open BagDetailActivity, if one exists.
										if (json.getInt("errcode") == 0) {
											AppManager
													.getAppManager()
													.finishActivity();
											Utils.sendBroadcast(cxt, "bag_list");
										} else {
											if (BagDetailActivity.instance != null) {
												BagDetailActivity.instance
														.init();
											}
										}
									} else if (type == 8) {
										// Type 8 judges success by affected_rows and not by
										// errcode. A count of 0 shows nothing and leaves
										// everything open, and a missing key throws into the
										// catch.
										if (json.getInt("affected_rows") > 0) {
											T.showShort("提交成功");
											dialog.hide();
											dialog.dismiss();
											TaskCenterActivity.needRefresh = true;
											AppManager.getAppManager()
													.finishActivity();
										}

									} else {
										// optInt returns 0 when errcode is missing, so a JSON
										// object without errcode is treated as success here.
										if (json.optInt("errcode") == 0) {
											if (type == 1) {
												T.showShort("谢谢您的表扬，我们会再接再厉的！");
											} else if (type == 2) {
												T.showShort("谢谢您的意见，我们一定积极改正！");
											} else {
												T.showShort("提交成功");
											}
											if (type != 4) {
												dialog.hide();
												dialog.dismiss();
												AppManager.getAppManager()
														.finishActivity();
												if (type == 7) {
													// Marks the task center for reloading before the
													// second finishActivity call.
													TaskCenterActivity.needRefresh = true;
													AppManager.getAppManager()
															.finishActivity();
												}
												if (type == 3) {
													AppManager.getAppManager()
															.finishActivity();
												}
											} else {
												dialog.dismiss();
												if (FeedbackListActivity.instance != null) {
													FeedbackListActivity.instance
															.initEditText();
												}
											}
										} else {
											T.showShort("提交失败,稍后再试!");
										}
									}
								} catch (Exception e) {
									T.showShort("提交失败,稍后再试!");
								} finally {
									// Runs after both success and parse failure, so the button is
									// enabled again and the activity reference is cleared in every
									// onMySuccess outcome.
									Post.setClickable(true);
									cxt = null;
								}
							}

							@Override
							public void onMyError(VolleyError error) {
								// The transport-error path enables the button again but leaves cxt
								// set.
								Post.setClickable(true);
								T.showShort("提交失败,请稍后再试!");
							}
						});
			}
		});
		// Bottom-anchored across the full width; show() later sets the window width to
		// FILL_PARENT.
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
	}

	/**
	 * Confirmation for picture forms on a BasePicActivity. toast is the success message that
	 * post(context, url, button, toast) shows, and button is the host's submit control, disabled
	 * while the request runs.
	 */
	public DialogConfirm(final BasePicActivity context, String tip,
			String toast, final String request_url,
			Map<String, String> hashMap, final View button,
			DialogInterface dinfer) {
		cxt = context;
		dialogInterface = dinfer;
		data = hashMap;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
		// tv_more is hidden in every constructor except the first.
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText(tip);
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel dismisses directly, without hide()'s isFinishing guard, and then notifies
				// the callback.
				dialog.dismiss();
				dialogInterface.cancle();
			}
		});

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When offline, only a toast is shown and the dialog stays open, so the user can
				// try again.
				if (AppController.getInstance().isNetworkConnected()) {
					// While the host is still cropping an image, the click is refused with a toast
					// and the dialog stays up.
					if (context.isCrop) {
						T.showShort("请等待片刻");
					} else {
						dialog.dismiss();
						// The progress dialog's cancel listener enables the button again if the
						// user backs out before a reply.
						button.setClickable(false);
						context.reShowWait();
						context.progressDialog
								.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(
											android.content.DialogInterface arg0) {
										button.setClickable(true);
									}
								});
						// With queued images, the host's postPicImg runs on a background thread
						// with isSendHand set, and post is not called from this branch. Without
						// images, the form is posted directly.
						if (BimHelper.getInstance().getSize() > 0) {
							ThreadUtil.executeMore(new Runnable() {
								@Override
								public void run() {
									context.isSendHand = true;
									context.postPicImg();
								}
							});
						} else {
							post(context, request_url, button, toast);
						}
					}
				} else {
					cxt.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							T.showShort("网络不给力");
						}

					});
				}
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);

	}

	/**
	 * Posts data to request_url exactly as given, with no StringUtils expansion. errcode 0 closes
	 * the current activity, shows the caller's toast and forwards the JSON to comfirm. The
	 * progress dialog is dismissed in finally on every success-path outcome.
	 */
	public void post(final BasePicActivity context, String request_url,
			final View button, final String toast) {
		VolleyManager.RequestPost(request_url, "post", data,
				new VolleyInterface(cxt, true) {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// optInt treats a missing errcode as 0, so such replies count as
							// success.
							if (json.optInt("errcode") == 0) {
								AppManager.getAppManager().finishActivity();
								T.showShort(toast);
								dialogInterface.comfirm(json);
							} else {
								context.dismiss();
								T.showShort("网络出错,稍后再试!");
							}
							// Enabled again on both branches; the catch covers bodies that are not
							// JSON objects.
							button.setClickable(true);
						} catch (Exception e) {
							button.setClickable(true);
							context.dismiss();
							T.showShort("网络出错,稍后再试!");
						} finally {
							context.dismiss();
							cxt = null;
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						button.setClickable(true);
						// A transport error puts the host's progress dialog into its failed state
						// with the progress_post_fail string.
						context.setFailed(cxt.getResources().getString(
								R.string.progress_post_fail));
						T.showShort("服务器开小差");
					}
				});
	}

	/**
	 * Same flow as the tip and toast constructor, except that it does not check the network and
	 * the type code picks the success toast.
	 */
	public DialogConfirm(final BasePicActivity context, String tip,
			final String request_url, Map<String, String> hashMap,
			Button button, DialogInterface dinfer, final int type) {
		cxt = context;
		dialogInterface = dinfer;
		data = hashMap;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText(tip);
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialogInterface.cancle();
			}
		});

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This variant has no connectivity check, so offline taps go straight to the
				// request.
				if (context.isCrop) {
					T.showShort("请等待片刻");
				} else {
					dialog.dismiss();
					button.setClickable(false);
					context.reShowWait();
					context.progressDialog
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(
										android.content.DialogInterface arg0) {
									button.setClickable(true);
								}
							});
					if (BimHelper.getInstance().getSize() > 0) {
						ThreadUtil.executeMore(new Runnable() {
							@Override
							public void run() {
								context.isSendHand = true;
								context.postPicImg();
							}
						});
					} else {
						// The type code is passed through to post, which uses it to pick the
						// success toast.
						post(context, request_url, button, type);
					}
				}
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);

	}

	/**
	 * Like the toast overload, but type 1 and type 2 each get a fixed thank-you toast and other
	 * codes show no toast on success.
	 */
	public void post(final BasePicActivity context, String request_url,
			final View button, final int type) {
		VolleyManager.RequestPost(request_url, "post", data,
				new VolleyInterface(cxt, true) {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// errcode 0, or no errcode at all, closes the current activity before
							// comfirm is called.
							if (json.optInt("errcode") == 0) {
								AppManager.getAppManager().finishActivity();
								if (type == 1) {
									T.showShort("感谢您的表扬，我们会继续努力！");
								} else if (type == 2) {
									T.showShort("感谢您的投诉，我们会尽快处理！");
								}
								dialogInterface.comfirm(json);
							} else {
								context.dismiss();
								T.showShort("网络出错,稍后再试!");
							}
							button.setClickable(true);
						} catch (Exception e) {
							button.setClickable(true);
							context.dismiss();
							T.showShort("网络出错,稍后再试!");
						} finally {
							context.dismiss();
							cxt = null;
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Marks the progress dialog as failed and shows a retry toast.
						context.setFailed(cxt.getResources().getString(
								R.string.progress_post_fail));
						T.showShort("网络出错,请稍后再试!");
					}
				});
	}

	/**
	 * Prompt sent to the verification screen; it shows itself, centered, as soon as it is built.
	 * The uid argument is not read.
	 */
	public DialogConfirm(final Activity context, int uid) {
		cxt = context;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		LinearLayout li_confirm = (LinearLayout) popView
				.findViewById(R.id.li_confirm);
		// 40 px horizontal padding on the content row; the same value is used by the other
		// centered dialogs.
		li_confirm.setPadding(40, 0, 40, 0);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText("认证通过后才能使用哦~");
		cannel.setText("以后再说");
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setText("去认证");
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Opens the second registration step with the stored "mobile" and "password"
				// values from AppConfig as extras.
				Intent intent = new Intent(cxt, RegMsgSecondActivityNew.class);
				intent.putExtra("mobile", AppConfig.getInstance()
						.getKeyValue("mobile"));
				intent.putExtra("pwd", AppConfig.getInstance().getKeyValue(
						"password"));
				context.startActivity(intent);
			}
		});

		// Shown before the content and width are set, and without the isFinishing guard that
		// show() applies.
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the screen width from AppConfig minus 100 px; for example, a 1080 px screen
		// gives 980 px.
		lp.width = AppConfig.getInstance().getAndroid_Width() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Plain confirm-and-post for any Activity, with no progress dialog. The URL is expanded by
	 * StringUtils.url, and errcode 0 closes the current activity and calls comfirm.
	 */
	public DialogConfirm(Activity context, String tip,
			final String request_url, Map<String, String> hashMap,
			DialogInterface dinfer) {
		cxt = context;
		dialogInterface = dinfer;
		data = hashMap;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		final TextView cannel = (TextView) popView
				.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText(tip);
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialogInterface.cancle();
			}
		});

		final TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled before the dialog is dismissed; the finally block or onMyError enables
				// it again.
				sure.setClickable(false);
				dialog.dismiss();
				String request_url_ = StringUtils.url(request_url);
				VolleyManager.RequestPost(request_url_, "post", data,
						new VolleyInterface(cxt, true) {

							@Override
							public void onMySuccess(String result) {
								try {
									JSONObject json = new JSONObject(result);
									// Any other errcode shows a failure toast and skips comfirm,
									// leaving the current activity open.
									if (json.optInt("errcode") == 0) {
										AppManager.getAppManager()
												.finishActivity();
										dialogInterface.comfirm(json);
									} else {
										T.showShort("提交失败,稍后再试!");
									}
								} catch (Exception e) {
									T.showShort("提交失败,稍后再试!");
								} finally {
									sure.setClickable(true);
									cxt = null;
								}
							}

							@Override
							public void onMyError(VolleyError error) {
								sure.setClickable(true);
								T.showShort("提交失败,请稍后再试!");
							}
						});
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
	}

	/**
	 * Variant for a BaseProgressActivity host without picture upload. The URL is used as given,
	 * and any reply that parses as a JSON object goes to comfirm whatever its errcode.
	 */
	public DialogConfirm(final BaseProgressActivity context, String tip,
			final String request_url, Map<String, String> hashMap,
			View button, DialogInterface dinfer) {
		cxt = context;
		dialogInterface = dinfer;
		data = hashMap;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		final TextView cannel = (TextView) popView
				.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText(tip);
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialogInterface.cancle();
			}
		});

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AppController.getInstance().isNetworkConnected()) {
					button.setClickable(false);
					// Shows the host's progress dialog before the request starts; the cancel
					// listener below enables the button again if the user backs out.
					context.reShow();
					context.progressDialog
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(
										android.content.DialogInterface arg0) {
									button.setClickable(true);
								}
							});
					dialog.dismiss();
					VolleyManager.RequestPost(request_url, "post", data,
							new VolleyInterface(cxt, true) {
								@Override
								public void onMySuccess(String result) {
									try {
										// An empty JSON array reply is treated as a failure. The
										// return still runs the finally block, so the progress
										// dialog is dismissed and cxt is cleared.
										if (result.equals("[]")) {
											T.showShort("网络出错,稍后再试!");
											button.setClickable(true);
											return;
										}
										JSONObject json = new JSONObject(result);

										// The callback gets the JSON even when it carries an error
										// errcode, so it must check errcode itself.
										dialogInterface.comfirm(json);
										button.setClickable(true);
									} catch (Exception e) {
										button.setClickable(true);
										context.dismiss();
										T.showShort("网络出错,稍后再试!");
									} finally {
										context.dismiss();
										cxt = null;
									}
								}

								@Override
								public void onMyError(VolleyError error) {
									button.setClickable(true);
									// A transport error marks the progress dialog as failed and
									// enables the button again.
									context.setFailed(cxt.getResources()
											.getString(
													R.string.progress_post_fail));
									T.showShort("服务器开小差");
								}
							});
				} else {
					cxt.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							T.showShort("网络不给力");
						}

					});
				}
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
	}

	/**
	 * Same flow as the tip and toast constructor on a BasePicActivity, but it calls the
	 * three-argument post, which shows a fixed success message.
	 */
	public DialogConfirm(final BasePicActivity context, String tip,
			final String request_url, Map<String, String> hashMap,
			View button, DialogInterface dinfer) {
		cxt = context;
		dialogInterface = dinfer;
		data = hashMap;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		final TextView cannel = (TextView) popView
				.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText(tip);
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialogInterface.cancle();
			}
		});

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AppController.getInstance().isNetworkConnected()) {
					if (context.isCrop) {
						T.showShort("请等待片刻");
					} else {
						dialog.dismiss();
						// Disabled here; the progress cancel listener or the post callbacks enable
						// it again.
						button.setClickable(false);
						context.reShowWait();
						context.progressDialog
								.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(
											android.content.DialogInterface arg0) {
										button.setClickable(true);
									}
								});
						if (BimHelper.getInstance().getSize() > 0) {
							ThreadUtil.executeMore(new Runnable() {
								@Override
								public void run() {
									context.isSendHand = true;
									context.postPicImg();
								}
							});
						} else {
							post(context, request_url, button);
						}
					}
				} else {
					// The offline toast is posted through the host activity; this branch does not
					// dismiss the dialog.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							T.showShort("网络不给力");
						}

					});
				}
			}
		});
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
	}

	/**
	 * Success requires errcode 0 (or no errcode); then the activity is closed and the toast shown.
	 */
	public void post(final BasePicActivity context, String request_url,
			final View button) {
		// The URL is used as given. Unlike the other overloads, the else branch here does not
		// dismiss the progress dialog itself; the finally block does.
		VolleyManager.RequestPost(request_url, "post", data,
				new VolleyInterface(cxt, true) {
					@Override
					public void onMySuccess(String result) {
						try {
							// Parsed first: a non-JSON body or an error errcode keeps the form open.
							button.setClickable(true);
							JSONObject json = new JSONObject(result);
							if (json.optInt("errcode") == 0) {
								AppManager.getAppManager().finishActivity();
								T.showShort("提交成功");
								// Forwards the parsed reply only after the current activity is
								// closed and the fixed success toast is shown.
								dialogInterface.comfirm(json);
							} else {
								T.showShort("网络出错,稍后再试!");
							}
						} catch (Exception e) {
							context.dismiss();
							T.showShort("网络出错,稍后再试!");
						} finally {
							context.dismiss();
							cxt = null;
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						button.setClickable(true);
						context.setFailed(cxt.getResources().getString(
								R.string.progress_post_fail));
						T.showShort("服务器开小差");
						// This is the only error handler that also dismisses the progress dialog
						// after marking it failed.
						context.dismiss();
					}
				});
	}

	/**
	 * Notice that payment succeeded, with no cancel button; it shows itself at once.
	 */
	public DialogConfirm(Activity context) {
		cxt = context;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		LinearLayout li_confirm = (LinearLayout) popView
				.findViewById(R.id.li_confirm);
		li_confirm.setPadding(40, 0, 40, 0);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText("您已成功支付");
		cannel.setVisibility(View.GONE);

		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setText("确定");
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent i = new Intent(cxt, MainActivityNew2.class);
				// REORDER_TO_FRONT brings an existing MainActivityNew2 instance in the task to the
				// front instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				cxt.startActivity(i);
			}
		});

		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the screen width minus 50 px; for example, 720 gives 670.
		lp.width = AppConfig.getInstance().getAndroid_Width() - 50;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Confirms deleting a post by id. It waits for show(), which overrides the width set below
	 * with FILL_PARENT.
	 */
	public DialogConfirm(Activity c, final int id, final int position) {
		cxt = c;
		dialog = new Dialog(cxt, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
				R.layout.dialog_confirm, null);
		LinearLayout li_confirm = (LinearLayout) popView
				.findViewById(R.id.li_confirm);
		li_confirm.setPadding(40, 0, 40, 0);
		TextView title = (TextView) popView.findViewById(R.id.win_title);
		final TextView cannel = (TextView) popView
				.findViewById(R.id.win_cannel);
		popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		title.setText("确认删除帖子");
		cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView sure = (TextView) popView.findViewById(R.id.win_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// For id 42 with zone 7 the request path is "feed_delete?zone_id=7&id=42" before
				// StringUtils.url expands it.
				VolleyManager.RequestGet(
						StringUtils.url("feed_delete?zone_id="
								+ AppController.zid + "&id=" + id),
						"f_delete", new VolleyInterface(cxt) {
							@Override
							public void onMySuccess(String result) {
								// Any successful HTTP reply counts as deletion; the body is not
								// inspected before the item at position is removed from the open
								// NeibMsgActivity.
								T.showShort("删除成功");
								if (NeibMsgActivity.instance != null) {
									NeibMsgActivity.instance
											.setRemove(position);
								}
							}

							@Override
							public void onMyError(VolleyError error) {
							}
						});
			}
		});

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = AppConfig.getInstance().getAndroid_Width() - 50;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Shows the dialog only while the host activity is not finishing, then sets the width to
	 * FILL_PARENT. Any exception is printed and swallowed.
	 */
	public void show() {
		try {
			if (dialog != null && !cxt.isFinishing()) {
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				dialog.getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses under the same guard as show(); exceptions are printed and swallowed.
	 */
	public void hide() {
		try {
			if (dialog != null && !cxt.isFinishing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
