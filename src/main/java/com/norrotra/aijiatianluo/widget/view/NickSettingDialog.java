package com.norrotra.aijiatianluo.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrotra.aijiatianluo.R;

/**
 * 设置昵称对话框：点保存把输入的昵称交给回调，由调用方保存成功后关闭
 */
public class NickSettingDialog extends Dialog {
    private EditText et_nick;
    private Button yes;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public NickSettingDialog(Context context) {
        super(context, R.style.MyDialogNew);
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nick_setting);
        et_nick = (EditText) findViewById(R.id.et_nick);
        yes = (Button) findViewById(R.id.yes);
        if (yesStr != null) yes.setText(yesStr);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick(et_nick.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick(String nick);
    }
}
