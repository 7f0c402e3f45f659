/*
 * Adapts a JSONArray of JSONObjects to a list, using one item layout per row. getView gets a
 * ViewCommonHolder for the row and fills it through the AdapterInterface callback if one was
 * given, otherwise through the subclass's convert. It then returns the holder's view. Each
 * constructor sets at most one of the two callbacks, and the other stays null.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrotra.aijiatianluo.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected JSONArray mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, JSONArray mDatas, int itemLayoutId)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Null unless the AdapterInterface constructor is used; when set, getView calls it instead of
     * convert.
     */
    private AdapterInterface adapterInterface = null;

    public CommonAdapter(Context context, JSONArray mDatas, int itemLayoutId, AdapterInterface adapterInterface)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.adapterInterface = adapterInterface;
    }


    /**
     * Null unless supplied; when set, getViewHolder uses the ViewCommonHolder.get overload that
     * also takes it.
     */
    private ConvertViewInterface convertViewInterface = null;

    public CommonAdapter(Context context, JSONArray mDatas, int itemLayoutId, ConvertViewInterface convertViewInterface)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.convertViewInterface = convertViewInterface;
    }

    @Override
    public int getCount()
    {
        // The array must be non-null, since length() is called on it directly.
        return mDatas.length();
    }

    @Override
    public Object getItem(int position)
    {

        // Stays null if the lookup throws, for example on an out-of-range position; the error is
        // only logged.
        Object obj = null;
        try {
            obj = mDatas.get(position);
        } catch (Exception e) {
            L.e("error", e.toString());
        }
        return obj;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewCommonHolder viewHolder = getViewHolder(position, convertView,
                parent);
        // Each element must be a JSONObject, or the cast throws ClassCastException; a null from
        // getItem is passed on as is.
        if (adapterInterface!=null){
            adapterInterface.convert(viewHolder, (JSONObject) getItem(position),position);
        }else {
            convert(viewHolder, (JSONObject) getItem(position));
        }
        return viewHolder.getConvertView();

    }

    public abstract void convert(ViewCommonHolder helper, JSONObject item);

    private ViewCommonHolder getViewHolder(int position, View convertView,
                                           ViewGroup parent) {
       return convertViewInterface==null ? ViewCommonHolder.get(mContext, convertView, parent, mItemLayoutId,
                position): ViewCommonHolder.get(mContext, convertView, parent, mItemLayoutId,
                position,convertViewInterface);
    }

}
