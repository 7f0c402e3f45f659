/*
 * Feeds a ListView with one row per device. setData stores the list and triggers a redraw, and
 * getCount reports its size. getView reuses recycled row views through a ViewHolder kept in each
 * row's tag, then binds the device's fields into labelled text.
 */
package com.norrotra.aijiatianluo.ui.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.device.DeviceVO;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.util.List;

public class DeviceListadapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceVO> mDataList;

    public DeviceListadapter(Context cxt) {
        mContext = cxt;
    }

    public void setData(List<DeviceVO> deviceVOList) {
        // The given list itself is kept, not a copy, so later changes to it appear after the next
        // notify.
        mDataList = deviceVOList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData runs the list is null, so the adapter reports zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public DeviceVO getItem(int position) {
        // This needs no null check because the ListView only asks for positions below getCount,
        // which is zero while the list is null.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when the ListView has none to recycle; the holder
        // constructor stores itself in the row's tag, which the else branch reads back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_device, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    /**
     * The class is non-static so that bindData can read the adapter's mContext for string
     * resources.
     */
    public class ViewHolder {
        private TextView mDeviceName, mDeviceModel, mLevel, mFactory, mUseTime,
                mStatus, mInstallLocatiol, mLastMaintainTime;

        public ViewHolder(View v) {
            mDeviceName = (TextView) v.findViewById(R.id.tv_device_name);
            mDeviceModel = (TextView) v.findViewById(R.id.tv_device_model);
            mLevel = (TextView) v.findViewById(R.id.tv_device_level);
            mFactory = (TextView) v.findViewById(R.id.tv_device_brand);
            mUseTime = (TextView) v.findViewById(R.id.tv_device_use_time);
            mStatus = (TextView) v.findViewById(R.id.tv_device_status);
            mInstallLocatiol = (TextView) v.findViewById(R.id.tv_device_install_location);
            mLastMaintainTime = (TextView) v.findViewById(R.id.tv_device_last_time);
            v.setTag(this);
        }

        public void bindData(DeviceVO device) {
            mDeviceName.setText(device.typeAndName);
            mDeviceModel.setText(device.model);
            mLevel.setText(device.level);
            // Each labelled field formats its value into a resource string that takes one
            // argument.
            mFactory.setText(String.format(mContext.getString(R.string.factory), device.factory));
            mUseTime.setText(String.format(mContext.getString(R.string.use_time), device.useDateText));
            mStatus.setText(device.statusName);
            mInstallLocatiol.setText(String.format(mContext.getString(R.string.install_location), device.installLocation));
            // An empty maintainInfo shows the placeholder 无 instead of a blank.
            mLastMaintainTime.setText(String.format(mContext.getString(R.string.maintain_time),
                    StringUtils.isEmpty(device.maintainInfo) ? "无" : device.maintainInfo));
        }
    }

}
