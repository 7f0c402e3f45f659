/*
 * Shows the images of one album folder in a grid and lets the user tick them up to a limit. The
 * folder's items come through the static ImagePicActivity.imageList and the limit through the
 * "count" extra. Each tick or untick adds or removes the image path in the shared
 * ImagePicActivity.map and reports the new total through TextCallback to setBt, which updates the
 * confirm button. Confirm moves every pending path into BimHelper, finishes the album list and
 * starts ImagePicActivity.from; the header back button instead hands the ticked items back to the
 * album list through setDataList.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.T;

import java.util.List;

public class ImageGridActivity extends Activity {
    AlbumHelper helper;
    GridView gridView;
    ImageGridAdapter adapter;
    List<ImageItem> dataList;
    private Activity cxt;
    private Button bt;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Selection limit from the "count" extra, defaulting to 8; it is also shown in the limit
     * toast.
     */
    private int maxcount;
    /**
     * Position of this folder in ImagePicActivity's bucket list, passed back through setDataList.
     */
    int index;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        cxt = this;
        // Message 0 is sent by the adapter when the user taps an unticked image while the limit is
        // reached; it shows a toast naming the limit.
        handler = new MyHandler(new HandlerInterface() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        T.showShort("最多选择" + maxcount + "张图片");
                        break;

                }
            }
        });
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        TextView title = (TextView) findViewById(R.id.header_title);
        Intent intent = getIntent();
        // Shared static list set by ImagePicActivity.jumpToGrid just before it starts this
        // activity; the adapter toggles isSelected on these same item objects.
        dataList = ImagePicActivity.imageList;
        index = intent.getIntExtra("index", 0);
        title.setText(intent.getStringExtra("title"));
        maxcount = intent.getIntExtra("count", 8);
        // Width 0 is a placeholder: setBt sets 50 or 70 dp before each use. The rule pins the
        // button to the parent's right edge, with 5 dp margins on the other sides.
        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        int dip_5 = NorroTraUtil.dip2px(cxt, 5);
        layoutParams.setMargins(0, dip_5, dip_5, dip_5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gives the folder's items, now carrying their isSelected flags, back to the album
                // list so that its bucket and confirm count stay in step; skipped when the album
                // list has been destroyed.
                if (ImagePicActivity.instance != null) {
                    ImagePicActivity.instance.setDataList(index, dataList);
                }
                finish();
            }
        });
        // Runs before bt is looked up. This works because the text callback that calls setBt only
        // fires on a later tap.
        initView();
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits the pending paths to BimHelper and nulls the shared list, so the same
                // paths cannot be added twice.
                if (ImagePicActivity.map != null) {
                    for (String pic : ImagePicActivity.map) {
                        BimHelper.getInstance().add_drr(pic);
                    }
                    ImagePicActivity.map = null;
                }
                Intent intent = new Intent(cxt, ImagePicActivity.from);
                if (ImagePicActivity.instance != null) {
                    ImagePicActivity.instance.finish();
                }
                startActivity(intent);
                finish();
            }
        });
        // unbutton stays true until the first tap in any grid since the album list opened, so a
        // fresh list shows the disabled button; otherwise the count is pending picks plus
        // committed ones.
        if (ImagePicActivity.unbutton) {
            setBt(0);
        } else {
            setBt(ImagePicActivity.map.size() + BimHelper.getInstance().getSize());
        }
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        try {
            gridView = (GridView) findViewById(R.id.gridview);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new ImageGridAdapter(cxt, dataList, handler, maxcount);
            gridView.setAdapter(adapter);
            adapter.setTextCallback(new TextCallback() {
                public void onListen(int count) {
                    setBt(count);
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Only redraws the grid; ticking is handled by the click listener on each image.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.notifyDataSetChanged();
                }

            });

        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Treats a count equal to the committed BimHelper total as zero, so the button is enabled only
     * when there are new picks. For example, with 2 committed images a count of 2 gives a disabled
     * 50 dp "完成", while a count of 3 gives a clickable 70 dp "完成(3)".
     */
    private void setBt(int count) {
        if (count == BimHelper.getInstance().getSize()) {
            count = 0;
        }
        if (count == 0) {
            bt.setText("完成");
            bt.setBackgroundResource(R.drawable.blue_bd2);
            layoutParams.width = NorroTraUtil.dip2px(cxt, 50);
            bt.setLayoutParams(layoutParams);
            bt.setClickable(false);
        } else {
            bt.setText("完成" + "(" + count + ")");
            bt.setBackgroundResource(R.drawable.click_style_blue);
            layoutParams.width = NorroTraUtil.dip2px(cxt, 70);
            bt.setLayoutParams(layoutParams);
            bt.setClickable(true);
        }
    }

    /**
     * Lets the adapter report its running selection total after each tick or untick.
     */
    public interface TextCallback {
        public void onListen(int count);
    }


    /**
     * Binds the folder's ImageItem list to grid cells and owns the running selection total; it
     * writes straight into the activity's dataList and into the shared ImagePicActivity.map.
     */
    public class ImageGridAdapter extends BaseAdapter {

        final String TAG = getClass().getSimpleName();

        Activity act;

        private TextCallback textcallback = null;

        /**
         * Counts committed BimHelper images plus pending picks, so the limit covers both.
         */
        private int selectTotal = 0;// 选择的总数
        private int maxcount = 8;
        /**
         * Item count taken once in the constructor; getCount keeps returning this snapshot.
         */
        private int imgcount = 0;

        private Handler mHandler;

        BitmapCache cache;

        /**
         * Sets a loaded bitmap only if the view's tag still equals the requested image path, so a
         * recycled cell never shows a bitmap meant for an earlier position.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        L.e(TAG, "callback, bmp not match");
                    }
                } else {
                    L.e(TAG, "callback, bmp null");
                }
            }
        };

        public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int maxcount) {
            this.act = act;
            // Assigns the enclosing activity's dataList, since the adapter has no field of that
            // name.
            dataList = list;
            cache = new BitmapCache();
            this.mHandler = mHandler;
            this.maxcount = maxcount;
            if (dataList != null) {
                imgcount = dataList.size();
            }
            // ImagePicActivity.map must be non-null here; ImagePicActivity.onCreate creates it.
            selectTotal = BimHelper.getInstance().getSize() + ImagePicActivity.map.size();
        }

        public void setTextCallback(TextCallback listener) {
            textcallback = listener;
        }

        public int getCount() {
            return imgcount;

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses cells through the Holder stored as the view tag, then rebinds the image, tick
         * mark and border from the item's isSelected flag, because a recycled cell still shows the
         * previous item's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(act, R.layout.item_image_grid, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.image);
                holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
                holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final ImageItem item = dataList.get(position);
            // The tag must be set before displayBmp so that the image callback can match the path.
            holder.iv.setTag(item.imagePath);
            cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);

            if (item.isSelected) {
                holder.selected.setVisibility(View.VISIBLE);
                holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
            } else {
                holder.selected.setVisibility(View.GONE);
                holder.text.setBackgroundColor(0x00000000);
            }

            final Holder holder1 = holder;
            // A new listener is bound on each getView call so that it captures the current item
            // and holder.
            holder.iv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    try {
                        String path = item.imagePath;
                        // The first tap clears the fresh-list flag that ImageGridActivity.onCreate
                        // reads.
                        if (ImagePicActivity.unbutton) {
                            ImagePicActivity.unbutton = false;
                        }
                        // Below the limit a tap toggles the item; at the limit only unticking is
                        // allowed. With a limit of 8 and 8 selected, tapping a ticked item drops
                        // the total to 7, while tapping an unticked one sends message 0 and
                        // changes nothing.
                        if (selectTotal < maxcount) {
                            item.isSelected = !item.isSelected;
                            if (item.isSelected) {
                                holder1.selected.setVisibility(View.VISIBLE);
                                holder1.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                                selectTotal++;
                                if (textcallback != null)
                                    textcallback.onListen(selectTotal);
                                // Pending picks are kept as path strings; the remove below drops
                                // the first equal path.
                                ImagePicActivity.map.add(path);
                            } else {
                                holder1.selected.setVisibility(View.GONE);
                                holder1.text.setBackgroundColor(0x00000000);
                                selectTotal--;
                                if (textcallback != null)
                                    textcallback.onListen(selectTotal);
                                ImagePicActivity.map.remove(path);
                            }
                        } else if (selectTotal >= maxcount) {
                            if (item.isSelected) {
                                item.isSelected = !item.isSelected;
                                holder1.selected.setVisibility(View.GONE);
                                holder1.text.setBackgroundColor(0x00000000);
                                selectTotal--;
                                if (textcallback != null)
                                    textcallback.onListen(selectTotal);
                                ImagePicActivity.map.remove(path);
                            } else {
                                // 已达上限，提示最多可选数量
                                Message message = Message.obtain(mHandler, 0);
                                message.sendToTarget();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            return convertView;
        }

        /**
         * Cached child views of one grid cell.
         */
        class Holder {
            private ImageView iv;
            private ImageView selected;
            private TextView text;
        }
    }

    /**
     * Returns to ImagePicActivity.from and clears the shared folder list. Unlike the confirm
     * button, it leaves ImagePicActivity.map uncommitted and does not finish the album list.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(cxt, ImagePicActivity.from);
        ImagePicActivity.imageList = null;
        startActivity(intent);
        finish();
    }
}
