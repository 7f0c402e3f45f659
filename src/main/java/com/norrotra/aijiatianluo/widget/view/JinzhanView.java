/*
 * Renders one status entry: a time, a message whose wording and colouring depend on an integer
 * type, up to eight thumbnails, and a dot with connecting lines. The constructor passes everything
 * to Init, which reads update_time, name, nick, note and other keys from the JSON, fills the text
 * by type and loads the images. Init keeps note, left, right and mid in fields so that setBlack
 * can later rebuild the same text in darker colours and restyle the dot. hideLine removes the
 * lines below the dot. Tapping a thumbnail opens an image browser over the whole list.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JinzhanView extends LinearLayout {
    private TextView txt_time;
    private TextView txt_content;
    private ImageView iv_dot;
    private View line;
    /**
     * Kept because the click handlers and setBlack still need the Activity after Init returns.
     */
    private Activity cxt;
    /**
     * In this class tid is read only by the type 6 case, which offers the link view only when tid
     * is below 200.
     */
    private int tid;
    private int type;
    /**
     * note is filled for every type, while left and right are filled only for types 6 and 9.
     * setBlack rebuilds text from them, so they must keep the values Init gave.
     */
    private String left, right, note;
    /**
     * Starts empty so that a star count of zero or less leaves the highlighted middle segment
     * blank in both Init and setBlack.
     */
    private String mid = "";
    /**
     * Holds the rewritten image URLs in display order; the thumbnail handler passes the whole list
     * along with the tapped index.
     */
    private ArrayList<String> img_url;

    public JinzhanView(Activity context, int type, int tid, JSONObject json, JSONArray imgs) {
        super(context);
        // tid is assigned before Init because the type 6 branch reads it.
        this.tid = tid;
        Init(context, type, json, imgs);
    }

    private void Init(final Activity context, int type, final JSONObject json, final JSONArray imgs) {
        // Any exception thrown while filling the view is printed, and the remaining steps,
        // including image setup, are skipped, so the entry stays partly filled.
        try {
            this.cxt = context;
            this.type = type;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.layout_jinzhan, this);
            txt_time = (TextView) findViewById(R.id.txt_time);
            iv_dot = (ImageView) findViewById(R.id.iv_dot);
            line = findViewById(R.id.line);
            txt_content = (TextView) findViewById(R.id.txt_content);
            // optString returns an empty string for a missing key, so absent fields show as empty
            // text instead of failing.
            String times = json.optString("update_time");
            String name = json.optString("name");
            String nick = json.optString("nick");
            note = json.optString("note");
            // An empty update_time leaves the time text as the layout provides it.
            if (!StringUtils.isEmpty(times)) {
                String create_date = StringUtils.getPlanTimeDetail(times);
                txt_time.setText(create_date);
            }
            switch (type) {
                case 0:
                    txt_content.setText(note);
                    break;
                case 1:
                    txt_content.setText(NorroTraUtil.getNick(nick, name) + " 发起报修 请等待客服中心安排派工");
                    break;
                case 2:
                    // note is expected to hold five comma-separated parts: the first is the actor,
                    // the second and third the old category, and the fourth and fifth the new one.
                    // For example, "A,B,C,D,E" shows A, then #B-C#, then #D-E#. With fewer parts
                    // the index access throws, and the catch below leaves the content unset.
                    String str[] = note.split(",");
                    // Colours become font tags that Html.fromHtml turns into styled text; gray_9
                    // marks the fixed words and blue_name the categories.
                    String newcontent = "<font color='" + this.getResources().getColor(R.color.gray_9) + "'>" + str[0] + " 调整报修分类由 原分类</font><font color='" + this.getResources().getColor(R.color.blue_name)
                            + "'>#" + str[1] + "-" + str[2] + "# </font><font color='" + this.getResources().getColor(R.color.gray_9) + "'>调整为</font><font color='"
                            + this.getResources().getColor(R.color.blue_name) + "'> #" + str[3] + "-" + str[4] + "#</font>";
                    txt_content.setText(Html.fromHtml(newcontent));
                    break;
                case 3:
                    txt_content.setText("已安排 " + name + " 进行维修，请等待师傅接单");
                    break;
                case 4:
                    txt_content.setText("重新安排 " + name + " 进行维修，请等待师傅接单");
                    break;
                case 5:
                    txt_content.setText(name + " 无法维修：" + note);
                    break;
                case 6:
                    left = "维修师傅" + name + "：确认接单 电话：";
                    right = json.optString("phone");
                    // LinkMovementMethod is what lets the ClickableSpan from addPhoneClick receive
                    // taps; without it the number would render but not respond.
                    txt_content.setMovementMethod(LinkMovementMethod.getInstance());
                    txt_content.setText(addPhoneClick(cxt, left, right));
                    // The link view appears only when tid is below 200 and the JSON carries a
                    // non-empty url.
                    if (tid < 200) {
                        String url = json.optString("url");
                        if (!StringUtils.isEmpty(url)) {
                            View txt_go_to = findViewById(R.id.txt_go_to);
                            txt_go_to.setVisibility(VISIBLE);
                            txt_go_to.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL is read again at click time from the same JSON key
                                    // that was checked above.
                                    String url=json.optString("url");
                                    MainWebViewActivity.navTo(cxt, url, "收费标准");
                                }
                            });
                        }
                    }
                    break;
                case 7:
                    txt_content.setText(name + " 更新进展：" + note);
                    break;
                case 8:
                    txt_content.setText(name + " 完成报修：" + note);
                    break;
                case 9:
                    left = NorroTraUtil.getNick(nick, name) + "：";
                    int star = json.optInt("star");
                    // optInt gives 0 for a missing star key, which keeps mid empty; a count of 3
                    // makes mid the number 3 followed by a fixed suffix.
                    if (star > 0) {
                        mid = star + "颗星 ";
                    }
                    right = json.optString("note");
                    // Three font segments: left and right in gray_9, mid in btn_yellow.
                    newcontent = "<font color='" + this.getResources().getColor(R.color.gray_9) + "'>" + left + "</font><font color='" + this.getResources().getColor(R.color.btn_yellow)
                            + "'>" + mid + "</font><font color='" + this.getResources().getColor(R.color.gray_9) + "'>" + right + "</font>";
                    txt_content.setText(Html.fromHtml(newcontent));
                    break;
                // Type 10 and any unknown type show the JSON's result field as plain text.
                case 10:
                    txt_content.setText(json.optString("result"));
                    break;
                default:
                    txt_content.setText(json.optString("result"));
                    break;
            }
            LinearLayout li_img1 = (LinearLayout) findViewById(R.id.li_img1);
            // A null or empty image array hides the whole image area.
            if (imgs != null && imgs.length() > 0) {
                List<ImageView> ivlist = new ArrayList<ImageView>();
                ImageView iv1 = (ImageView) findViewById(R.id.img1);
                ImageView iv2 = (ImageView) findViewById(R.id.img2);
                ImageView iv3 = (ImageView) findViewById(R.id.img3);
                ImageView iv4 = (ImageView) findViewById(R.id.img4);
                ImageView iv5 = (ImageView) findViewById(R.id.img5);
                ImageView iv6 = (ImageView) findViewById(R.id.img6);
                ImageView iv7 = (ImageView) findViewById(R.id.img7);
                ImageView iv8 = (ImageView) findViewById(R.id.img8);
                ivlist.add(iv1);
                ivlist.add(iv2);
                ivlist.add(iv3);
                ivlist.add(iv4);
                ivlist.add(iv5);
                ivlist.add(iv6);
                ivlist.add(iv7);
                // Slots are ordered img1 to img8, so image i goes into ivlist index i; the layout
                // offers eight slots.
                ivlist.add(iv8);

                LinearLayout li_img2 = (LinearLayout) findViewById(R.id.li_img2);
                li_img1.setVisibility(VISIBLE);
                img_url = new ArrayList<String>();
                for (int i = 0; i < imgs.length(); i++) {
                    // Each raw entry passes through StringUtils.urlNewImg, and the rewritten URL
                    // is used for both the thumbnail and the browser.
                    img_url.add(StringUtils.urlNewImg(imgs.optString(i)));
                }
                int size = img_url.size();
                // The second row is shown only for more than four images; for example, five images
                // fill row one and the first slot of row two.
                if (size > 4) {
                    li_img2.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < size; i++) {
                    String image = img_url.get(i);
                    // An empty URL leaves its slot with no image and no listener, but the index
                    // still advances, so later images keep their positions and the browser still
                    // receives the full list.
                    if (!StringUtils.isEmpty(image)) {
                        ImageView iv = ivlist.get(i);
                        GlideUtils.loadImage(image, R.drawable.iv_reading_index, iv);
                        iv.setOnClickListener(imgclick);
                    }
                }
            } else {
                li_img1.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds left followed by right, with only the right part clickable. For example, a left of
     * length 10 and a right of length 11 make the span cover characters 10 to 21. A tap opens
     * DialogCall with right as the number. The TextView needs LinkMovementMethod for taps to reach
     * the span.
     */
    public static SpannableStringBuilder addPhoneClick(final Activity cxt, String left, final String right) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(left + right);
        int start = left.length();
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new DialogCall(cxt, "拨打维修人员电话!", right).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(cxt.getResources().getColor(R.color.blue_name));
                ds.setUnderlineText(false); //去掉下划线
            }
        };
        ssb.setSpan(clickSpan, start, start + right.length(), 0);
        return ssb;
    }

    /**
     * Field initialisers run right after super(context) and before the constructor calls Init, so
     * this listener already exists when Init attaches it.
     */
    OnClickListener imgclick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each thumbnail id maps to its zero-based position, so img3 opens the browser at
            // index 2 over the full img_url list.
            switch (v.getId()) {
                case R.id.img1:
                    BrowseUtil.imageBrower(cxt, 0, 1, img_url);
                    break;
                case R.id.img2:
                    BrowseUtil.imageBrower(cxt, 1, 1, img_url);
                    break;
                case R.id.img3:
                    BrowseUtil.imageBrower(cxt, 2, 1, img_url);
                    break;
                case R.id.img4:
                    BrowseUtil.imageBrower(cxt, 3, 1, img_url);
                    break;
                case R.id.img5:
                    BrowseUtil.imageBrower(cxt, 4, 1, img_url);
                    break;
                case R.id.img6:
                    BrowseUtil.imageBrower(cxt, 5, 1, img_url);
                    break;
                case R.id.img7:
                    BrowseUtil.imageBrower(cxt, 6, 1, img_url);
                    break;
                case R.id.img8:
                    BrowseUtil.imageBrower(cxt, 7, 1, img_url);
                    break;
            }
        }
    };

    /**
     * Restyles the entry in black_3. The segment above the dot becomes 1dp by 15dp and invisible,
     * and the dot becomes 20dp with a 15dp top margin and the green image. Types 2, 6 and 9 carry
     * colours inside their built text, so their text is rebuilt from the fields Init stored; other
     * types only change the text colour. This must be called after construction so that cxt, type
     * and those fields are set.
     */
    public void setBlack() {
        int color_black = getResources().getColor(R.color.black_3);
        // This local line is the dot_top view, not the line field that hideLine hides.
        View line = findViewById(R.id.dot_top);
        int px_15 = NorroTraUtil.dip2px(cxt, 15);
        LayoutParams layoutParams1 = new LayoutParams(NorroTraUtil.dip2px(cxt, 1), px_15);
        line.setLayoutParams(layoutParams1);
        line.setVisibility(INVISIBLE);

        int px = NorroTraUtil.dip2px(cxt, 20);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(px, px);
        // The top margin equals the 15dp height just given to the dot_top segment.
        layoutParams2.setMargins(0, px_15, 0, 0);

        iv_dot.setLayoutParams(layoutParams2);
        iv_dot.setImageResource(R.drawable.iv_pro_dot_green);
        if (type == 2) {
            String[] str = note.split(",");
            String newcontent = "<font color='" + color_black + "'>" + str[0] + " 调整报修分类由 原分类</font><font color='" + this.getResources().getColor(R.color.blue_name) + "'>#" + str[1] + "-" + str[2]
                    + "# </font><font color='" + color_black + "'>调整为</font><font color='" + this.getResources().getColor(R.color.blue_name) + "'> #" + str[3] + "-" + str[4] + "#</font>";
            txt_content.setText(Html.fromHtml(newcontent));
        } else if (type == 6) {
            // Only the plain text darkens; the phone number keeps blue_name from its span.
            txt_content.setTextColor(getResources().getColor(R.color.black_3));
            txt_content.setMovementMethod(LinkMovementMethod.getInstance());
            txt_content.setText(addPhoneClick(cxt, left, right));
        }else if(type==9){
            String newcontent = "<font color='" + this.getResources().getColor(R.color.black_3) + "'>" + left + "</font><font color='" + this.getResources().getColor(R.color.btn_yellow)
                    + "'>" + mid + "</font><font color='" + this.getResources().getColor(R.color.black_3) + "'>" + right + "</font>";
            txt_content.setText(Html.fromHtml(newcontent));
        } else {
            txt_content.setTextColor(getResources().getColor(R.color.black_3));
        }
        txt_time.setTextColor(getResources().getColor(R.color.black_3));

    }

    /**
     * Both views become GONE, so they no longer take any space in the layout.
     */
    public void hideLine() {
        findViewById(R.id.dot_bottom).setVisibility(GONE);
        line.setVisibility(GONE);
    }

}
