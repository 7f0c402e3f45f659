/*
 * Builds one labelled registration entry that is either a text field or an image picker, depending
 * on type. For type 2, tapping the image stores this view's id in the static
 * NeibActRegActivity.count and opens a DialogCrop using this view's cropParams. The caller later
 * pushes the result back through setImageBitmap or setImageDefault and setImgPath. Getters return
 * the typed text, the label and the stored path.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.neib.NeibActRegActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;

/**
 * 自定义组合控件
 */

public class RegView extends LinearLayout {

    private String tip;
    /**
     * Stored in the static count on tap, so the shared count tells which entry started the crop.
     */
    private int id;
    private String img_path;
    /**
     * Every constructor builds it with 200 before Init, so the click listener never sees it null.
     * It is public so the caller can reach the crop settings.
     */
    public CropParams cropParams;


    private ImageView iv_img;
    private View li_img;
    private EditText editText;
    private int type;

    public RegView(Activity context, String tip, int type,int id) {
        super(context);
        cropParams=new CropParams(200);
        Init(context, tip,type,id);
    }

    public RegView(Activity context, AttributeSet attrs, String tip,int type,int id) {
        super(context, attrs);
        cropParams=new CropParams(200);
        Init(context,tip,type,id);
    }

    public RegView(Activity context, AttributeSet attrs, int defStyleAttr, String tip, int type,int id) {
        super(context, attrs, defStyleAttr);
        cropParams=new CropParams(200);
        Init(context, tip,type,id);
    }

    public int getType(){
        return type;
    }
    private void Init(final Activity context, String tip, int type, int id) {
        this.id=id;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_reg, this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        li_img = findViewById(R.id.li_img);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        editText = (EditText) findViewById(R.id.editText);

        this.type=type;
        // Only type 2 changes visibility and adds a listener. Any other value keeps the layout's
        // default visibility and leaves the image without a click handler.
        if(type==2){
            editText.setVisibility(GONE);
            li_img.setVisibility(VISIBLE);
            iv_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is a single static value, so the last entry tapped wins.
                    NeibActRegActivity.count = RegView.this.id;
                    DialogCrop d = new DialogCrop(context, cropParams, 2);
                    d.show();
                }
            });
        }

        this.tip=tip;
        tv_title.setText(this.tip);

    }

    /**
     * This still reads the hidden text field for type 2 entries, which yields whatever it holds,
     * usually empty.
     */
    public String getEditText() {
        return editText.getText().toString();
    }


    public String getTip() {
        return tip;
    }

    public void setImageBitmap(Bitmap bitmap1) {
        iv_img.setImageBitmap(bitmap1);
    }

    public void setImageDefault(){
        iv_img.setImageResource(R.drawable.icon_addpic_unfocused);
    }

    /**
     * Returns null until setImgPath has been called.
     */
    public String getImgpath() {
        return img_path;
    }

    public void setImgPath(String path) {
        img_path = path;
    }
}
