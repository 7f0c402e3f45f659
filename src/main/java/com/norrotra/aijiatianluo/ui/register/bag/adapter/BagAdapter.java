/*
 * Fills a list of parcel rows, where each row is a swipeable layout whose texts, action buttons
 * and rounded background come from one BagEntity. setData swaps the whole list, redraws and closes
 * any open rows. getView then binds a row, reusing its holder through the view tag, and sends
 * button taps to the OnPressBagListener, which must be set before a button is tapped. mOpenedSil
 * tracks open swipe rows so that opening one closes the others, and the touch and swipe callbacks
 * post RxBus string events that disable or enable refreshing.
 */
package com.norrotra.aijiatianluo.ui.register.bag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.bag.BagEntity;
import com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity;
import com.norrotra.aijiatianluo.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BagAdapter extends BaseAdapter {


    /**
     * Backing list. It is null until setData is called, and getCount reports zero rows in that
     * case.
     */
    private  ArrayList<BagEntity> mData;
    private Context mContext;
    private OnPressBagListener onPressBagListener;
    public BagAdapter(Context context) {
        mContext = context;

    }


    /**
     * Keeps the caller's list reference itself; no copy is made here. The redraw runs before open
     * rows are closed, so rows left open from the old data slide shut on the new content.
     */
    public void setData(ArrayList<BagEntity> data) {
        mData = data;
        notifyDataSetChanged();
        closeOpenedSwipeItemLayoutWithAnim();
    }



    @Override
    public int getCount() {
        return mData == null ? 0 :mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds the parcel at position into a new or recycled row. position must be below
     * mData.size(), which holds when the list asks only for positions under getCount.
     */
    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        final MyViewHolder bagHolder;
        // A newly inflated view gets a holder that stores itself as the view's tag, and a recycled
        // view returns that holder. This way findViewById runs once per inflated row.
        if (convertView==null) {
            convertView = View.inflate(mContext, R.layout.item_bag_list, null);
            bagHolder = new MyViewHolder(convertView);
        }else{
            bagHolder  = (MyViewHolder) convertView.getTag();
        }

        final BagEntity  entity = mData.get(position);
        //快递单号头
        bagHolder.tv_number.setText(entity.getPrefixNum());
        //快递相关快递信息
        bagHolder.tv_info_kuaidi.setText(entity.getExpressNum());
        //快递到达时间
        bagHolder.tv_time_kuaidi.setText(entity.getArriveTime());

        //显示状态文字
        bagHolder.tv_bag_status.setText(entity.getStatusStr());

        List<BagEntity.Buttontab> buttons = entity.getButtons();
        // The three buttons are reset to GONE first, so a recycled row shows only this parcel's.
        bagHolder.tv_qianshou.setVisibility(View.GONE);



        bagHolder.tv_give_bag.setVisibility(View.GONE);
        bagHolder.tv_bag_cancle.setVisibility(View.GONE);
        // Button id 0 shows tv_bag_cancle, 1 shows tv_qianshou and 2 shows tv_give_bag, each with
        // the server's label, and other ids are ignored. For example, buttons with ids [1, 2]
        // leave cancel hidden and show the other two. A repeated id just relabels the same view
        // with the later name.
        if(buttons!=null && buttons.size()>0){

            for(int i=0;i<buttons.size();i++){
                BagEntity.Buttontab  buttontab = buttons.get(i);
                if(buttontab.getId()==0){
                    //强制取消
                    bagHolder.tv_bag_cancle.setVisibility(View.VISIBLE);
                    bagHolder.tv_bag_cancle.setText(buttontab.getButtonName());
                }else if(buttontab.getId()==1){
                    //有签收按钮
                    bagHolder.tv_qianshou.setVisibility(View.VISIBLE);
                    bagHolder.tv_qianshou.setText(buttontab.getButtonName());
                }else if(buttontab.getId()==2){
                    //有转交按钮
                    bagHolder.tv_give_bag.setVisibility(View.VISIBLE);
                    bagHolder.tv_give_bag.setText(buttontab.getButtonName());
                }
            }
        }
        // Listeners are set anew on every bind, so a recycled row reports the expressId of the
        // parcel it now shows. The sign and give handlers log an analytics event before calling
        // the listener, and cancel calls it directly.
        bagHolder.tv_qianshou.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View v){
                MobclickAgent.onEvent(mContext,"index_func_post_receive_click");
                onPressBagListener.onPressSign(entity.getExpressId(), v);
            }
        })

        ;
        bagHolder.tv_give_bag.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View v){
                MobclickAgent.onEvent(mContext,"index_func_post_take_click");
                onPressBagListener.onPressSong(entity.getExpressId(), v);
            }
        })
        ;
        bagHolder.tv_bag_cancle.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View v){
                onPressBagListener.onPressCancle(entity.getExpressId(), v);
            }
        });

        //点击事件
        bagHolder.rl_kuaidi_dianji.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View v){
                //查看包裹详情
                Intent intent = new Intent(mContext,BagDetailActivity.class);
                // The detail screen gets the parcel's expressId and booleanShowButton 1. mContext
                // is cast to Activity, so the adapter must be built with an Activity or this tap
                // throws ClassCastException.
                intent.putExtra("expressId", entity.getExpressId());
                intent.putExtra("booleanShowButton",1);
                Utils.gotoActWithAni((Activity) mContext,intent);
            }
        });


        //设置圆角
        if(mData.size()==1){
            // A lone parcel gets the shape with all corners rounded.
            bagHolder.swipeLayout.setBackgroundResource(R.drawable.shape_white_bg);
        }else{
            // With several parcels, only the ends get rounded shapes. For example, with 3 parcels
            // position 0 uses the top shape, position 2 the bottom shape and position 1 plain
            // white.
            if(position==0){
                bagHolder.swipeLayout.setBackgroundResource(R.drawable.shape_white_bg_top);
            }else if(position==mData.size()-1){
                bagHolder.swipeLayout.setBackgroundResource(R.drawable.shape_white_bg_bottom);
            }else{
                bagHolder.swipeLayout.setBackgroundColor(Color.WHITE);
            }
        }

        // Keeps at most one row open. When a row starts opening, every tracked row is closed and
        // refresh is disabled. Once it is fully open, it is added to mOpenedSil after another
        // closing pass, and when it closes it is removed.
        bagHolder.swipeLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate()

        {
            @Override
            public void onBGASwipeItemLayoutOpened (BGASwipeItemLayout swipeItemLayout){
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
                MobclickAgent.onEvent(mContext,"index_func_post_receive_slideleft");
            }

            @Override
            public void onBGASwipeItemLayoutClosed (BGASwipeItemLayout swipeItemLayout){
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen (BGASwipeItemLayout swipeItemLayout){
                closeOpenedSwipeItemLayoutWithAnim();
                RxBus.getDefault().postEvent("rx_bus_bag_resresh_disable");
            }
        });

        // While an open row is pressed or dragged, refresh is disabled, and a lift or cancel
        // always re-enables it. Returning false leaves the touch to the swipe layout itself.
        bagHolder.swipeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (bagHolder.swipeLayout.isOpened()) {
                            RxBus.getDefault().postEvent("rx_bus_bag_resresh_disable");
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        RxBus.getDefault().postEvent("rx_bus_bag_resresh_enable");


                        break;

                }


                return false;
            }

        });
        return convertView;

    }



    public void setOnPressBagListener(OnPressBagListener onPressBagListener) {
        this.onPressBagListener = onPressBagListener;
    }
    /**
     * Rows currently open. The swipe delegate adds and removes them, and
     * closeOpenedSwipeItemLayoutWithAnim empties the list.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    /**
     * Animates each tracked row shut and then forgets them all. It runs before any row opens and
     * after each setData.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }



    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    private class MyViewHolder{
        TextView tv_qianshou;
        TextView tv_number;
        TextView tv_info_kuaidi;
        TextView tv_time_kuaidi;
        BGASwipeItemLayout swipeLayout;
        private final TextView tv_bag_status;
        private final TextView tv_give_bag;
        private final TextView tv_bag_cancle;
        private final RelativeLayout rl_kuaidi_dianji;


        public MyViewHolder(View itemView){
            tv_qianshou = (TextView) itemView.findViewById(R.id.tv_qianshou);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_info_kuaidi = (TextView) itemView.findViewById(R.id.tv_info_kuaidi);
            tv_time_kuaidi = (TextView) itemView.findViewById(R.id.tv_time_kuaidi);
            swipeLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipelayou);
            tv_bag_status = (TextView) itemView.findViewById(R.id.tv_bag_status);
            tv_give_bag = (TextView) itemView.findViewById(R.id.tv_give_bag);
            tv_bag_cancle = (TextView) itemView.findViewById(R.id.tv_bag_cancle);
            rl_kuaidi_dianji = (RelativeLayout) itemView.findViewById(R.id.rl_kuaidi_dianji);
            itemView.setTag(this);

        }

    }

    /**
     * Callbacks for the three row buttons. Each receives the parcel's expressId and the view that
     * was tapped.
     */
    public interface OnPressBagListener {

        void onPressSign(int id, View v);



        void onPressSong(int id, View v);

        void onPressCancle(int id, View v);

    }


}
