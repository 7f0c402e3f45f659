/*
 * Lets the user edit one text field and hands the edited text back to the calling screen. The
 * "type" extra picks the title, hint, result code and how the keyboard submits, "value" pre-fills
 * the box, and an optional "url" extra replaces the default endpoint. The save button, the
 * keyboard Done action and, for "sig", the Enter key all go through postDetail. postDetail checks
 * the network and the input, posts the uid with the text, and on success calls setBack, which
 * returns the text as a result and closes the screen.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Map;

public class ModifyDetailActivity extends BaseActivity {

    /**
     * Endpoint name passed to StringUtils.url; the "url" extra replaces it, and an empty value
     * makes postDetail skip the request and return at once.
     */
    private String post_url = "modfiy_user_block";
    /**
     * Selects the screen's setup and is also the key the text is posted under, e.g. type "job"
     * sends job=<text>.
     */
    private String type;
    private EditText editText;
    /**
     * Result code given to setResult so the caller can tell which field came back; it stays 0 when
     * type matches no case.
     */
    private int returnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uinfodetail);
        cxt = this;
        setStatusBar();

        TextView tv_title = (TextView) findViewById(R.id.header_title);
        editText = (EditText) findViewById(R.id.editText);

        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        try {
            Intent intent = getIntent();
            type = intent.getStringExtra("type");
            String urlExtra = intent.getStringExtra("url");
            if (urlExtra != null)
                post_url = urlExtra;
            assert type != null;
            // A null type makes this switch throw NullPointerException, and the catch at the end
            // then skips the rest of the setup, including the save button.
            switch (type) {
                case "name":
                    tv_title.setText("更改名字");
                    returnCode = 1;
                    setEnterPost();
                    break;

                case "hoster":
                    tv_title.setText("业主名字");
                    returnCode = 3;
                    setEnterPost();
                    break;
                case "re":
                    tv_title.setText("关系");
                    returnCode = 4;
                    editText.setHint("例如：租户、儿子");
                    setEnterPost();
                    break;
                case "job":
                    tv_title.setText("职业");
                    returnCode = 5;
                    editText.setHint("请输入职业");
                    setEnterPost();
                    break;
                // No setEnterPost here, so for "tag" the save button is the only way to submit.
                case "tag":
                    tv_title.setText("标签");
                    returnCode = 6;
                    editText.setHint("请输入感兴趣的类别");
                    break;
                case "sig":
                    tv_title.setText("个性签名");
                    returnCode = 7;
                    editText.setHint("请输入个性签名");
                    // "sig" keeps a multi-line box, so Enter is caught as a key instead of an
                    // editor action.
                    editText.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            // Checking ACTION_DOWN fires the post once per press rather than again
                            // on key release.
                            if (KeyEvent.KEYCODE_ENTER == keyCode
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                postDetail();
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                case "nick":
                    tv_title.setText("昵称");
                    returnCode = 8;
                    editText.setHint("请输入昵称");
                    setEnterPost();
                    break;
                case "location":
                    tv_title.setText("发生地点");
                    returnCode = 9;
                    editText.setHint("请输入地点");
                    setEnterPost();
                break;
            }
            // If "value" is absent, name is null and name.length() below throws; the catch then
            // skips the text watcher and the save button.
            String name = intent.getStringExtra("value");
            editText.setText(name);
            assert name != null;
            editText.setSelection(name.length());

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String editable = editText.getText().toString();
                    String str = Utils.stringFilter(editable);
                    // setText re-enters this watcher, so it runs only when the filter changed
                    // something; the second pass finds the text equal and stops. Only then does
                    // the cursor move to the end, so typing in the middle goes on where it is.
                    if (!editable.equals(str)) {
                        editText.setText(str);
                        editText.setSelection(editText.length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Every type shares this header button as a submit path.
            TextView btn_save = (TextView) findViewById(R.id.header_right);
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setText("保存");
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postDetail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-line mode turns Enter into an editor action, so Done below can submit.
     */
    private void setEnterPost() {
        editText.setSingleLine();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    postDetail();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by every submit path; it posts only when there is a network connection and the text
     * is neither empty nor the placeholder string.
     */
    private void postDetail() {
        if (AppController.getInstance().isNetworkConnected()) {
            String edit_str = editText.getText().toString();
            if (!edit_str.equals("") && !edit_str.equals("未知"))  {

                // With no endpoint the text is returned locally without contacting the server.
                if (StringUtils.isEmpty(post_url)) {
                    setBack();
                } else {

                    //提交数据
                    Map<String, String> params = new ArrayMap<>();

                    params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
                    // The field name is the type itself, so the server sees e.g. nick=<text>
                    // alongside uid.
                    params.put(type, edit_str);

                    VolleyManager.RequestPost(StringUtils.url(post_url), "modfiy", params, new VolleyInterface(cxt, true) {
                        @Override
                        public void onMySuccess(String result) {
                            // Only for nicknames is a reply exactly equal to {"status":0} treated
                            // as a rejection, showing a tip and keeping the screen open; any other
                            // reply, even the same JSON with different spacing, counts as success.
                            if (returnCode == 8 && result.equals("{\"status\":0}")) {
                                T.showShort(ModifyDetailActivity.this.getString(R.string.txt_nick_tip));
                            } else
                                ModifyDetailActivity.this.setBack();

                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("服务器开小差");
                            L.d("err=" + error.getMessage());
                        }
                    });
                }
            } else {
                T.showShort("内容不能为空");
            }
        } else {
            // The toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }


    /**
     * Success path: returns the current box text under "value" and closes with the same animation
     * as the back button.
     */
    private void setBack(){
        // Location edits close without the success toast.
        if(returnCode!=9)
            T.showShort("修改成功!");
        Intent intent = new Intent();
        intent.putExtra("value", editText.getText().toString());
        // The code, not RESULT_OK, is the result code, e.g. 5 for "job", so the caller must
        // compare against these numbers.
        setResult(returnCode, intent);
        finishwithAnim();
    }
}
