/*
 * Shows one notice. It reads id from the intent, which is 1 if absent, and requests the
 * notification detail for that id together with the current uid from AppConfig. Title, send time,
 * content and an optional image are filled from the first element of the response array. The image
 * loaded into the view is a prefixed path derived from the photo field, while tapping it opens the
 * unprefixed URL in the image browser. Both the header button and the system back key leave
 * through finishwithAnim, and any parse or network failure switches the base progress screen to
 * its failed state.
 */
package com.norrotra.aijiatianluo.ui.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDetailActivity extends BaseProgressActivity {
    /**
     * Set in onCreate before the request, since the response callback loads into it and attaches
     * its click listener.
     */
    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        cxt = this;
        setStatusBar();
        iv_img= (ImageView) findViewById(R.id.iv_img);
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();

            }
        });

        // Defaults to 1 when the launcher passes no id.
        int id = getIntent().getIntExtra("id", 1);
        final TextView txt_title = (TextView) findViewById(R.id.txt_title);
        final TextView txt_time = (TextView) findViewById(R.id.txt_addtime);
        final TextView txt_content = (TextView) findViewById(R.id.txt_content);

        String tag_str_obj = "str_obj_note_detail";
        String notification = "notification_detail?id=";
        VolleyManager.RequestGet(StringUtils.url(notification + id + "&uid="
                + AppConfig.getInstance().getUid()), tag_str_obj, new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {

                    // The response is a JSON array and only its first element is read; an empty
                    // array throws into the catch below.
                    JSONObject one = (JSONObject) new JSONArray(response).get(0);

                    txt_title.setText(one.getString("title"));
                    String time = one.getString("send_time");
                    // send_time is formatted with a pattern that puts a fixed label before MM-dd
                    // HH:mm; an empty value leaves the text view unchanged.
                    if (!StringUtils.isEmpty(time)) {

                        txt_time.setText(StringUtils.TimeStampToDate(time,
                                "\u53d1\u5e03\u65f6\u95f4\uff1aMM-dd HH:mm"));
                    }

                    txt_content.setText(one.getString("content"));

                    String photo = one.optString("photo");
                    // An empty photo means no image: the view keeps its layout default and gets no
                    // click listener.
                    if (!photo.equals("")) {
                        StringBuilder img = new StringBuilder(photo);
                        // The tap URL is built from the photo path before the prefix is inserted,
                        // so it points at the unprefixed file.
                        final String img_ori = StringUtils.urlNewImg(img.toString());
                        // Inserts s_ after the last slash, so a/b.jpg becomes a/s_b.jpg; with no
                        // slash, lastIndexOf gives -1 and the prefix goes at the start.
                        img.insert(img.lastIndexOf("/") + 1, "s_");
                        if (!img.toString().equals("")) {
                            String url = StringUtils.urlNewImg(img.toString());
                            GlideUtils.loadImage(url, R.drawable.iv_reading_index, iv_img);
                            iv_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BrowseUtil.imageBrower(cxt, img_ori);
                                }
                            });
                        }
                    }
                    // The progress is dismissed only after every field is filled.
                    dismiss();
                } catch (Exception e) {
                    setFailed();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                setFailed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back uses the same animated finish as the header button.
        finishwithAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the UMeng wrapper under a fixed page name that onPause repeats.
        UMengUtils.setUMengActNameResume("\u516c\u544a\u8be6\u60c5", NoteDetailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("\u516c\u544a\u8be6\u60c5", NoteDetailActivity.this);

    }
}
