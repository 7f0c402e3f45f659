/*
 * Builds confirmation dialogs on the mask_dialog style, one kind per constructor; each inflates a
 * confirm layout, sets its title and wires the cancel and confirm views. Confirming usually posts
 * the map in data through VolleyManager and hands the parsed JSON to the DialogInterface callback,
 * often after AppManager's finishActivity(). BasePicActivity hosts with images queued in BimHelper
 * run postPicImg() on a worker thread instead. Other constructors show a sign-up prompt or delete
 * a post by GET. Callers construct and then call show(), except the uid constructor, which shows
 * itself. A successful response clears cxt, after which show() and hide() only log an exception.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.register.RegMsgSecondActivityNew;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import java.util.Map;

import org.json.JSONObject;

public class DialogStayWaiting {

    /**
     * Host activity, used to inflate layouts, create the Dialog and construct each
     * VolleyInterface. The post success handlers set it to null in their finally block, while
     * onMyError still reads it for the failure string.
     */
    private Activity cxt;

    /**
     * Created by every constructor with the mask_dialog style; each constructor sets its own
     * window gravity, and the content view fills it.
     */
    private Dialog dialog;

    /**
     * Form fields sent by the posting paths. The anonymous handlers read this field when the
     * request is made, not when the dialog is built, so a caller may fill or replace the public
     * map until confirm is tapped. It stays null for the constructors that take no map.
     */
    public Map<String, String> data;

    private String postTask;

    /**
     * Receives comfirm(JSONObject) after a successful response and cancle() when cancel is tapped.
     * It is left null by the constructors that take no DialogInterface.
     */
    private DialogInterface dialogInterface;

    /**
     * Only the typecode constructor assigns it; the seven-argument constructor's own type
     * parameter hides it, so there it stays 0.
     */
    private int type;// 1表扬 2投诉 3评分 4意见建议 5咨询 6报修 7评价 8维修完成 9签收快递

    /**
     * Builds a bottom dialog whose title follows typecode. The cancel view closes it through
     * hide(), and url is kept in postTask.
     */
    public DialogStayWaiting(Activity context, Map<String, String> hashMap, String url, int typecode) {
        cxt = context;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        data = hashMap;
        postTask = url;
        type = typecode;
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        TextView tv_title = (TextView) popView.findViewById(R.id.win_title);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Types 1 to 9 each set their own title. Any other code, such as 0, leaves whatever title
        // the dialog_confirm layout defines.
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
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        // Anchors the window at the bottom edge, centered across; show() later stretches its width
        // to MATCH_PARENT.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sets the drawable alpha of the options panel feature to 0, which is fully transparent.
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Informational variant: the caller's text becomes the title, tv_more is hidden and both
     * buttons just dismiss. The Context must be an Activity, or the cast throws ClassCastException
     * before anything is built.
     */
    public DialogStayWaiting(Context context, String content) {
        cxt = (Activity) context;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm_first, null);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        TextView win_title = (TextView) popView.findViewById(R.id.win_title);
        win_title.setText(content);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Posts data to request_url. On errcode 0 it calls AppManager's finishActivity(), toasts tip
     * and passes the JSON to dialogInterface, so it is meant for an instance built with a
     * DialogInterface. Any other errcode dismisses the progress and shows the error toast.
     */
    public void post(final BasePicActivity context, String request_url, final View button, final String tip) {
        VolleyManager.RequestPost(request_url, "post", data, new VolleyInterface(cxt, true) {

            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // optInt returns 0 when errcode is absent, so a JSON body without errcode
                    // counts as success.
                    if (result.optInt("errcode") == 0) {
                        AppManager app = AppManager.getAppManager();
                        // The finish call comes before both the toast and the callback, so
                        // comfirm() runs after the activity was asked to finish.
                        app.finishActivity();
                        T.showShort(tip);
                        dialogInterface.comfirm(result);

                    } else {
                        context.dismiss();
                        T.showShort("网络出错,稍后再试!");
                    }
                    // Reached for both errcode outcomes. If parsing throws, the catch re-enables
                    // the button instead.
                    button.setClickable(true);

                } catch (Exception e) {
                    button.setClickable(true);
                    context.dismiss();
                    T.showShort("网络出错,稍后再试!");
                } finally {
                    // Runs after every outcome, including the catch. The progress is therefore
                    // dismissed again after a branch's own dismiss, and cxt is cleared for this
                    // instance.
                    context.dismiss();
                    cxt = null;
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // cxt is cleared only on success, so it still holds the activity here. setFailed
                // receives the progress_post_fail text, and the button's clickability is left as
                // it is.
                context.setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                T.showShort("网络出错,请稍后再试!");
            }
        });
    }

    /**
     * Confirm dialog for BasePicActivity forms. The int type parameter shadows the field, which
     * stays 0, and it is the parameter that reaches post(..., int) to pick the thank-you toast.
     */
    public DialogStayWaiting(final BasePicActivity context, String tip, final String request_url,
                             Map<String, String> hashMap, final Button button, DialogInterface dinfer, final int type) {
        cxt = context;
        dialogInterface = dinfer;
        data = hashMap;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText(tip);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel dismisses first and then notifies the callback, so dinfer has to be
                // non-null for this view.
                dialogInterface.cancle();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the activity reports isCrop, confirming only shows a wait toast and keeps
                // the dialog open, so the user can tap again later.
                if (context.isCrop) {
                    T.showShort("请等待片刻");
                } else {
                    dialog.dismiss();
                    // Disabling the caller's button blocks a second submit. The progress cancel
                    // listener below or the post response handlers re-enable it.
                    button.setClickable(false);
                    context.reShowWait();
                    // Registered on the progress dialog that reShowWait() brought up, so backing
                    // out of the wait re-enables the button.
                    context.progressDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(android.content.DialogInterface dialog) {
                            button.setClickable(true);
                        }
                    });
                    // With images queued in BimHelper, isSendHand is set and postPicImg() runs on
                    // a worker thread. No request is sent from here, so the activity carries the
                    // submit on. With no images queued, the form goes out directly.
                    if (BimHelper.getInstance().getSize() > 0) {
                        ThreadUtil.executeMore(new Runnable() {

                            @Override
                            public void run() {
                                context.isSendHand = true;
                                context.postPicImg();
                            }
                        });

                    } else {
                        post(context, request_url, button, type);
                    }

                }
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Same flow as the typed constructor for any View. The direct path calls post(context, url,
     * button), whose success toast is fixed.
     */
    public DialogStayWaiting(final BasePicActivity context, String tip, final String request_url,
                             Map<String, String> hashMap, final View button, DialogInterface dinfer) {
        cxt = context;
        dialogInterface = dinfer;
        data = hashMap;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText(tip);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogInterface.cancle();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isCrop) {
                    T.showShort("请等待片刻");
                } else {
                    dialog.dismiss();
                    button.setClickable(false);
                    context.reShowWait();
                    context.progressDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(android.content.DialogInterface dialog) {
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
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Variant for BaseProgressActivity hosts: it has no isCrop check and no image upload, and it
     * never finishes an activity. Every JSON reply, whatever its errcode, goes to comfirm(), so
     * the callback must check errcode itself.
     */
    public DialogStayWaiting(final BaseProgressActivity context, String tip, final String request_url,
                             Map<String, String> hashMap, final View button, DialogInterface dinfer) {
        cxt = context;
        dialogInterface = dinfer;
        data = hashMap;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText(tip);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogInterface.cancle();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the progress shown before the confirm dialog is
                // dismissed; the progress cancel listener re-enables it.
                button.setClickable(false);
                context.reShow();
                context.progressDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        button.setClickable(true);
                    }
                });
                dialog.dismiss();
                // data is read at this moment, so changes made to the public map before this tap
                // are sent.
                VolleyManager.RequestPost(request_url, "post", data, new VolleyInterface(cxt, true) {

                    @Override
                    public void onMySuccess(String response) {
                        try {
                            // A literal "[]" body is treated as failure. The return still runs the
                            // finally block, so the progress is dismissed and cxt nulled, and the
                            // button is re-enabled here.
                            if (response.equals("[]")) {
                                button.setClickable(true);
                                T.showShort("网络出错,稍后再试!");
                                return;
                            }
                            JSONObject result = new JSONObject(response);
                            dialogInterface.comfirm(result);
                            button.setClickable(true);
                        } catch (Exception e) {
                            button.setClickable(true);
                            context.dismiss();
                            T.showShort("网络出错,稍后再试!");
                        } finally {
                            // Whichever branch ran, the progress is dismissed here and cxt
                            // cleared. After a parse failure the catch's own dismiss means it runs
                            // twice.
                            context.dismiss();
                            cxt = null;
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Unlike the success handler, this path does not touch the button, so only
                        // the progress cancel listener re-enables it.
                        context.setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                        T.showShort("网络出错,请稍后再试!");
                    }
                });
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Sign-up prompt that shows itself during construction, centered. Confirm opens
     * RegMsgSecondActivityNew with the mobile and password stored in AppConfig, and cancel just
     * dismisses.
     */
    public DialogStayWaiting(Activity context, int uid) {
        cxt = context;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        LinearLayout li_confirm = (LinearLayout) popView.findViewById(R.id.li_confirm);
        // setPadding takes pixels, so the 40 on each side does not scale with screen density.
        li_confirm.setPadding(40, 0, 40, 0);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText("认证通过后才能使用哦~");
        cannel.setText("以后再说");
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setText("去认证");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The registration screen receives the stored values as the extras mobile and pwd.
                Intent i = new Intent(cxt, RegMsgSecondActivityNew.class);
                i.putExtra("mobile", AppConfig.getInstance().getKeyValue("mobile"));
                i.putExtra("pwd", AppConfig.getInstance().getKeyValue("password"));
                context.startActivity(i);
            }
        });
        // Shown before the content is set. Calling show() on this instance later would reset the
        // width below to MATCH_PARENT.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the stored screen width minus 100, so 1080 gives 980, leaving a margin around
        // the centered dialog.
        lp.width = AppConfig.getInstance().getAndroid_Width() - 100;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Delete confirmation for the post id at the given list position. It is not displayed until
     * show() is called.
     */
    public DialogStayWaiting(Activity cxt, final int id, final int position) {
        this.cxt = cxt;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        LinearLayout li_confirm = (LinearLayout) popView.findViewById(R.id.li_confirm);
        li_confirm.setPadding(40, 0, 40, 0);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText("确认删除帖子");
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends a GET to feed_delete with the current AppController.zid and the id, tagged
                // f_delete.
                VolleyManager.RequestGet(StringUtils.url("feed_delete?zone_id="
                                + AppController.zid + "&id=" + id),
                        "f_delete", new VolleyInterface(cxt) {

                            @Override
                            public void onMySuccess(String result) {
                                // Any successful response counts as deleted because the body is
                                // not parsed. The row at position is removed only when
                                // NeibMsgActivity.instance exists.
                                T.showShort("删除成功");
                                if (NeibMsgActivity.instance != null) {
                                    NeibMsgActivity.instance.setRemove(position);
                                }
                            }

                            // Failures are dropped silently: there is no toast and the list is
                            // left unchanged.
                            @Override
                            public void onMyError(VolleyError error) {
                            }
                        });
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Screen width minus 50, so 1080 gives 1030; show() replaces this with MATCH_PARENT once
        // the dialog is displayed.
        lp.width = AppConfig.getInstance().getAndroid_Width() - 50;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Typed submit used by the seven-argument constructor. errcode 0, or none, calls
     * finishActivity(), toasts a thank-you for type 1 or 2 only and calls comfirm(); a type such
     * as 5 finishes and confirms with no toast. Any other errcode only dismisses the progress and
     * toasts an error.
     */
    public void post(final BasePicActivity context, String request_url, final View button, final int type) {
        VolleyManager.RequestPost(request_url, "post", data, new VolleyInterface(cxt, true) {

            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("errcode") == 0) {
                        AppManager app = AppManager.getAppManager();
                        app.finishActivity();
                        if (type == 1) {
                            T.showShort("感谢您的表扬，我们会继续努力！");
                        } else if (type == 2) {
                            T.showShort("感谢您的投诉，我们会尽快处理！");
                        }
                        dialogInterface.comfirm(result);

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
                context.setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                T.showShort("网络出错,请稍后再试!");
            }
        });
    }

    /**
     * Success requires errcode 0 (or no errcode), as in the typed post.
     */
    public void post(final BasePicActivity context, String request_url, final View button) {
        VolleyManager.RequestPost(request_url, "post", data, new VolleyInterface(cxt, true) {

            @Override
            public void onMySuccess(String response) {
                try {
                    // The response is parsed first: a non-JSON body or an error errcode keeps
                    // the activity open with the error toast.
                    button.setClickable(true);
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("errcode") == 0) {
                        AppManager app = AppManager.getAppManager();
                        app.finishActivity();
                        T.showShort("提交成功");
                        dialogInterface.comfirm(result);
                    } else {
                        // A nonzero errcode only toasts. The finally still dismisses the progress,
                        // and no activity is finished.
                        T.showShort("网络出错,稍后再试!");
                    }
                } catch (Exception e) {
                    // Parse failures reach here with the button already re-enabled above, and the
                    // finally dismisses the progress a second time.
                    context.dismiss();
                    T.showShort("网络出错,稍后再试!");
                } finally {
                    context.dismiss();
                    cxt = null;
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                context.setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                T.showShort("网络出错,请稍后再试!");
            }
        });
    }

    /**
     * Plain Activity variant: request_url is a relative path passed through StringUtils.url, and
     * the confirm view itself is locked instead of a caller's button. No progress dialog is shown,
     * so nothing on screen waits for the reply.
     */
    public DialogStayWaiting(Activity context, String tip, final String request_url, Map<String, String> hashMap,
                             DialogInterface dinfer) {
        cxt = context;
        dialogInterface = dinfer;
        data = hashMap;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) popView.findViewById(R.id.win_title);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        popView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        title.setText(tip);
        cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogInterface.cancle();
            }
        });
        final TextView sure = (TextView) popView.findViewById(R.id.win_sure);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking sure blocks a duplicate request while this one is pending. Both the
                // finally of onMySuccess and onMyError unlock it.
                sure.setClickable(false);
                dialog.dismiss();
                VolleyManager.RequestPost(StringUtils.url(request_url), "post", data,
                        new VolleyInterface(cxt, true) {
                            @Override
                            public void onMySuccess(final String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // errcode 0, or none, finishes through AppManager and calls
                                    // comfirm(); any other value only shows the failure toast.
                                    if (json.optInt("errcode") == 0) {
                                        AppManager app = AppManager.getAppManager();
                                        app.finishActivity();
                                        dialogInterface.comfirm(json);
                                    } else {
                                        T.showShort("提交失败,稍后再试!");
                                    }
                                } catch (Exception e) {
                                    T.showShort("提交失败,稍后再试!");
                                } finally {
                                    // Unlocks the confirm view and clears cxt for every
                                    // success-handler outcome, parse failures included.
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
        dialog.setContentView(popView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Shows the dialog unless the host activity is finishing, then widens the window to
     * MATCH_PARENT, which overrides any width a constructor set. Exceptions, including the
     * NullPointerException when cxt has been cleared, are only printed.
     */
    public void show() {
        try {
            if (dialog != null && !cxt.isFinishing()) {
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses under the same guard as show(); the typecode constructor's cancel view closes the
     * dialog through here.
     */
    public void hide() {
        try {
            if (dialog != null && !cxt.isFinishing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
