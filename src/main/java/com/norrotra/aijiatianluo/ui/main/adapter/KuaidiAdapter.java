/*
 * Binds home-block entries into swipeable express-parcel rows, showing the remark as the time, the
 * preview as the number and the content as the info text. A sign button reports taps to an outside
 * OnSignClickListener, and a tap on the row body opens BagDetailActivity. Both actions need a
 * logged-in user (uid above zero) whose status passes isStatus, or LoginActivity opens. Swipe
 * callbacks close the previously opened row through preSwipeLayout and post RxBus events that
 * switch refresh off while a swipe runs and back on when the touch ends.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.register.bag.BagDetailActivity;
import com.norrotra.aijiatianluo.util.SwipeLayout;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class KuaidiAdapter extends RecyclerView.Adapter {

    private OnSignClickListener onSignClickListener;


    /**
     * Receives the view, the entry's biz id in the second argument and the adapter position in the
     * third.
     */
    public interface OnSignClickListener{
        void onSignClick(View view,int position,int  listPosition);
    }

    /**
     * Must be called before any sign tap, since the click handler calls the listener without a
     * null check.
     */
    public void setOnSignClickListener(OnSignClickListener onSignClickListener){
        this.onSignClickListener=onSignClickListener;
    }

    /**
     * The swipe row most recently reported open; shared by all rows so that starting to open one
     * can close another.
     */
    private SwipeLayout preSwipeLayout;
    private LayoutInflater mInflater;
    private Activity context;
    private List<HomeBlockEntity.AllDataEntity> listData;

    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_qianshou;
        TextView tv_number;
        TextView tv_info_kuaidi;
        TextView tv_time_kuaidi;
        SwipeLayout swipeLayout;
        RelativeLayout rl_kuaidi_dianji;
        View  divider_kuaidi;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_qianshou=itemView.findViewById(R.id.tv_qianshou);
            tv_number=itemView.findViewById(R.id.tv_number);
            tv_info_kuaidi=itemView.findViewById(R.id.tv_info_kuaidi);
            tv_time_kuaidi=itemView.findViewById(R.id.tv_time_kuaidi);
            swipeLayout=itemView.findViewById(R.id.swipelayou);
            rl_kuaidi_dianji = itemView.findViewById(R.id.rl_kuaidi_dianji);
            divider_kuaidi = itemView.findViewById(R.id.divider_kuaidi);

        }
    }

    public KuaidiAdapter(Activity activity) {
        this.mInflater = LayoutInflater.from(activity);
        this.context=activity;
    }

    /**
     * Stores the list reference as given; null yields zero rows through getItemCount.
     */
    public void setData(List<HomeBlockEntity.AllDataEntity> list) {
       this.listData = list;
       notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.com_norrotra_item_swipe, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder  holder1 = (MyViewHolder)holder;
        HomeBlockEntity.AllDataEntity allDataEntity=listData.get(position);
        holder1.tv_time_kuaidi.setText(allDataEntity.getRemark());
        holder1.tv_number.setText(allDataEntity.getPreview());
        holder1.tv_info_kuaidi.setText(allDataEntity.getContent());
        // Hides the divider under the last row only; recycled holders need the explicit VISIBLE
        // for every other row.
        if(position == listData.size()-1) {
            holder1.divider_kuaidi.setVisibility(View.GONE);
        } else {
            holder1.divider_kuaidi.setVisibility(View.VISIBLE);
        }

        holder1.tv_qianshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the row click: not logged in opens login, and a blocking status
                // shows its dialog or toast and stops here.
                if (AppConfig.getInstance().getUid() > 0) {
                    if (!isStatus()) {
                        MobclickAgent.onEvent(context, "index_express_receive_click");
                        // Passes getBizId() where the interface names a position, and the bound
                        // position as listPosition, so the caller can find the entry in its own
                        // list.
                        onSignClickListener.onSignClick(v,allDataEntity.getBizId(),position);
                    }
                } else {
                    toLoginActivity();
                }
            }
        });

        holder1.rl_kuaidi_dianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().getUid() > 0) {
                    if (!isStatus()) {
                        Intent intent = new Intent(context, BagDetailActivity.class);
                        // BagDetailActivity gets the entry's biz id as expressId and 1 as
                        // booleanShowButton.
                        intent.putExtra("expressId", allDataEntity.getBizId());
                        intent.putExtra("booleanShowButton", 1);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    toLoginActivity();
                }
            }
        });

        holder1.swipeLayout.setOnSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
            @Override
            public void onStartClose(SwipeLayout layout) {
                // Starting to close or open a row posts the refresh-disable event, so a sideways
                // drag is not taken as a pull to refresh.
                RxBus.getDefault().postEvent("rx_bus_main_first_resresh_disable");
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Closes whatever row opened last before this one opens, keeping at most one row
                // open at a time.
                if (preSwipeLayout != null) {
                    preSwipeLayout.close();
                }
                RxBus.getDefault().postEvent("rx_bus_main_first_resresh_disable");
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                MobclickAgent.onEvent(context, "index_express_receive_slideleft");
                // Recorded only once the open finishes, so the next row to start opening knows
                // which one to close.
                preSwipeLayout = layout;
            }

        });

        // Lifting or cancelling a touch on the row posts the refresh-enable event, undoing the
        // disable sent when the swipe started.
        holder1.swipeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        RxBus.getDefault().postEvent("rx_bus_main_first_resresh_enable");
                        break;
                }
                // Returning false leaves the event unconsumed, so the SwipeLayout still handles
                // the drag itself.
                return false;
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * True means the action is blocked: status 2 or more returns false and the action goes ahead.
     * Status 0 shows DialogConfirm for the current uid, and any other status (1 or below zero)
     * shows a verification-pending toast; both return true.
     */
    private boolean isStatus() {
        boolean flag = true;
        if (AppConfig.getInstance().getStatus() > 1) {
            flag = false;
        } else {
            if (AppConfig.getInstance().getStatus() == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm(context, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
        }
        return flag;
    }

    /**
     * Opens LoginActivity with the same slide-in animation used for the detail screen.
     */
    private void toLoginActivity() {
        context.startActivity(new Intent(context, LoginActivity.class));
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
