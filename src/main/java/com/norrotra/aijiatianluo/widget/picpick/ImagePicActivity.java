/*
 * Lists the device's image folders and opens ImageGridActivity for the one tapped, or straight
 * away for the folder opened last time. Its static fields are the state shared with the grid: the
 * open instance, the pending picked paths in map, the folder items in imageList and the fresh-list
 * flag unbutton. The confirm button copies the pending paths into BimHelper. setDataList, called
 * from the grid's back button, stores the grid's items back into their folder and refreshes the
 * button count.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePicActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy; the grid checks it before calling back into this
     * screen or finishing it.
     */
    public static ImagePicActivity instance = null;
    private Context cxt;
    /**
     * Activity class the grid starts when it confirms or goes back.
     */
    public static Class from;
    /**
     * Paths ticked in the grids but not yet committed to BimHelper; recreated in each onCreate and
     * nulled once committed.
     */
    public static List<String> map = null;
    /**
     * True from onCreate until the first tap in a grid.
     */
    public static boolean unbutton = false;
    public static Bitmap bimap;
    public static List<ImageItem> imageList;

    public List<ImageBucket> dataList;
    private AlbumHelper helper;
    int counts = 0;
    /**
     * Selection limit from the "maxcount" extra, default 5; it is passed to the grid as "count".
     */
    private int maxcount = 5;
    private Button bt;
    private boolean jumpToGrid = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        cxt = this;
        instance = this;
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("相册");
        Intent intent = getIntent();
        maxcount = intent.getIntExtra("maxcount", 5);
        bt = (Button) findViewById(R.id.bt);

        // Created before initData so that a grid opened automatically finds an empty list.
        map = new ArrayList<String>();

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before initData so that an automatically opened grid starts with its disabled
        // button.
        unbutton = true;
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map != null) {
                    for (String pic : map) {
                        BimHelper.getInstance().add_drr(pic);
                    }
                    map = null;
                }
                finish();
            }
        });

        initData();
        initView();
    }

    private void initData() {
        dataList = helper.getImagesBucketList(false);
        String last_dir = AppConfig.getInstance().getPicDir();
        // Opens a grid for the first folder whose name matches the saved folder.
        if (!StringUtils.isEmpty(last_dir) && jumpToGrid) {
            for (int i = 0; i < dataList.size(); i++) {
                ImageBucket im = dataList.get(i);
                String buckname = im.getBucketName();
                if (buckname.equals(last_dir)) {
                    jumpToGrid(i, im);
                    break;
                }
            }
        }
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
    }

    /**
     * Called by the grid's back button. With pending picks the button shows pending plus
     * committed; with none it is hidden. For example, 2 pending and 3 committed shows "完成(5)".
     * index must be a valid position in dataList.
     */
    public void setDataList(int index, List<ImageItem> imageList) {
        if (imageList == null || dataList == null) return;
        int map_size = map.size();
        if (map_size > 0) {
            setBt(map.size() + BimHelper.getInstance().getSize());
        } else {
            setBt(map.size());
        }
        // Removing and reinserting at the same index keeps the bucket in its position in the list.
        ImageBucket temp = dataList.get(index);
        temp.imageList = imageList;
        dataList.remove(index);
        dataList.add(index, temp);
    }

    private void setBt(int count) {
        if (count == 0) {
            bt.setVisibility(View.GONE);
        } else {
            bt.setVisibility(View.VISIBLE);
            bt.setText("完成" + "(" + count + ")");
            bt.setBackgroundResource(R.drawable.click_style_blue);
        }
    }

    private void initView() {
        try {
            GridView gridView = (GridView) findViewById(R.id.gridview);
            if (dataList != null && dataList.size() > 0) {
                ImageBucketAdapter adapter = new ImageBucketAdapter(this, dataList);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ImageBucket imageBucket = dataList.get(position);
                        // Saving the folder name makes initData reopen this folder the next time
                        // the list is created.
                        AppConfig.getInstance().setPicDir(imageBucket.getBucketName());
                        jumpToGrid = true;
                        jumpToGrid(position, imageBucket);
                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
                findViewById(R.id.tv_nopic).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The folder items travel through the static imageList, not the intent; the grid reads the
     * "title", "count" and "index" extras.
     */
    private void jumpToGrid(int position, ImageBucket imageBucket) {
        Intent intent = new Intent(cxt, ImageGridActivity.class);
        intent.putExtra("title", imageBucket.getBucketName());
        intent.putExtra("count", maxcount);
        intent.putExtra("counts", counts);
        intent.putExtra("index", position);
        imageList = imageBucket.imageList;
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cleared so that the grid's back and confirm handlers skip this destroyed instance.
        instance = null;
        super.onDestroy();
    }
}
