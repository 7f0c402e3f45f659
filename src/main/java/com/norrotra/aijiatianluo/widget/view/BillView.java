/*
 * A row of a bill showing a title, a quantity and a price. The constructor overload chooses how it
 * looks. The five-argument form with a leading boolean inflates the task layout, appends a
 * full-width colon to the title and can hide the divider. The four-argument form inflates the
 * plain bill layout. The form with a trailing boolean inflates the plain layout and tints all
 * three texts gray_9. hideLine and showLine toggle the divider afterwards.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;

public class BillView extends LinearLayout {

    private View line;
    private TextView tv_title,tv_num,tv_price ;

    /**
     * With noLine true the divider starts hidden; showLine can bring it back.
     */
    public BillView(Context context, boolean noLine, String title, String price, String num) {
        super(context);
        Init(context, noLine, title, price, num);
    }

    public BillView(Context context, String title, String price, String num) {
        super(context);
        Init(context, title, price, num);
    }

    /**
     * This overload selects the gray-tinted variant of the plain bill row.
     */
    public BillView(Context context, String title, String price, String num,boolean b) {
        super(context);
        Init(context, title, price, num,b);
    }

    /**
     * Each Init inflates into this LinearLayout, so the found views are its own children and
     * findViewById works on them directly.
     */
    private void Init(Context context,boolean noLine, String title, String price, String num) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bill_task, this);
        line = findViewById(R.id.line);
        if(noLine)line.setVisibility(GONE);

        // The title gets a full-width colon appended, so "Total" is shown as "Total：".
        tv_title = (TextView)findViewById(R.id.tv_title); tv_title.setText(title+"：");
        tv_num = (TextView)findViewById(R.id.tv_num); tv_num.setText(num);
        tv_price = (TextView)findViewById(R.id.tv_price); tv_price.setText(price);
    }
    private void Init(Context context, String title, String price, String num) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bill, this);
        line = findViewById(R.id.line);

        // Here the title is shown unchanged, with no colon appended.
        tv_title = (TextView)findViewById(R.id.tv_title); tv_title.setText(title);
        tv_num = (TextView)findViewById(R.id.tv_num); tv_num.setText(num);
        tv_price = (TextView)findViewById(R.id.tv_price); tv_price.setText(price);
    }

    private void Init(Context context, String title, String price, String num,boolean b) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bill, this);
        line = findViewById(R.id.line);

        // All three texts are recoloured to the gray_9 resource after their text is set.
        tv_title = (TextView)findViewById(R.id.tv_title); tv_title.setText(title);tv_title.setTextColor(getResources().getColor(R.color.gray_9));
        tv_num = (TextView)findViewById(R.id.tv_num); tv_num.setText(num);tv_num.setTextColor(getResources().getColor(R.color.gray_9));
        tv_price = (TextView)findViewById(R.id.tv_price); tv_price.setText(price);tv_price.setTextColor(getResources().getColor(R.color.gray_9));
    }

    /**
     * Needs line to be set, and every constructor sets it.
     */
    public void hideLine(){
        line.setVisibility(GONE);
    }

    /**
     * Makes the divider visible again, for example after noLine hid it.
     */
    public void showLine(){
        line.setVisibility(VISIBLE);
    }
}
