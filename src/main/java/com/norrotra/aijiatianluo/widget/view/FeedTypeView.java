/*
 * Builds one tappable row showing an image, a title and a description. When the row is tapped, it
 * opens PublishedActivity with the type, title and hint given to the constructor. The constructor
 * hands every value to Init, which inflates the layout into this view and wires the click. The
 * image URL and description are only displayed and are never passed on.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.publish.PublishedActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;

public class FeedTypeView extends LinearLayout {

    public FeedTypeView(final Context context, final int type, String img, final String title, String descri, final String hint){
        super(context);
        Init(context,type,img,title,descri,hint);
    }
    private void Init(final Context context,final int type, String img, final String title, String descri, final String hint){
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the findViewById calls below search them.
        inflater.inflate(R.layout.view_feed_type, this);
        View li_click= findViewById(R.id.li_click);
        ImageView iv_img= (ImageView) findViewById(R.id.iv_img);
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        TextView tv_descri= (TextView) findViewById(R.id.tv_descri);
        GlideUtils.loadImage(img, iv_img);
        tv_title.setText(title);
        tv_descri.setText(descri);
        li_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, PublishedActivity.class);
                i.putExtra("type",type);
                i.putExtra("title",title);
                i.putExtra("hint",hint);
                // instance is a static field and is null when no NeibCircleActivity exists, so the
                // dialog is hidden only if one is present.
                if(NeibCircleActivity.instance!=null) {
                    NeibCircleActivity.instance.dialogCircle.hide();
                }
                context.startActivity(i);
            }
        });
    }
}
