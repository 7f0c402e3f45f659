/*
 * Runs a refresh or load-more callback off the main thread, then ends the matching XRefreshView
 * state so that it stays visible for at least 500 ms. doInBackground records the start time and
 * calls refresh or loadmore. onPostExecute runs on the main thread, measures the elapsed time, and
 * stops refresh or load-more, delaying the stop by the remaining time.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

import android.os.AsyncTask;
import android.os.Handler;

import com.andview.refreshview.XRefreshView;

public class GetData extends AsyncTask<Void, Void, Void> {

    private boolean upRefresh;//是否是上拉刷新
    private Long start_time;//开始刷新时间
    private XRefreshView list;
    private GetDataInterface getDataInterface;

    public GetData(XRefreshView list,boolean upRefresh,GetDataInterface getDataInterface) {
        this.upRefresh=upRefresh;
        this.list=list;
        this.getDataInterface=getDataInterface;
    }


    @Override
    protected Void doInBackground(Void... params) {//在doInBackground 执行耗时的方法
       start_time=System.currentTimeMillis();
        if (upRefresh) {
            // The callbacks run on a worker thread, so they must not touch views.
            getDataInterface.refresh();
        } else {
            getDataInterface.loadmore();
        }
        return null;
    }

    /**
     * 当异步的方法执行完毕之后会调用该方法
     *
     * @param result 异步方法的返回值
     */
    @Override
    protected void onPostExecute(Void result) {
        Long end_time=System.currentTimeMillis();
        //最少刷新时间是500ms
        final Long time=end_time-start_time;
        // For example, 200 ms of work posts the stop 300 ms later.
        if (time<500){
            //当时间不足500ms的时候的延迟处理
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   if (upRefresh) {
                       list.stopRefresh();
                   }else {
                       list.stopLoadMore();
                   }
               }
           }, 500 - time);
        }else {
            if (upRefresh) {
                list.stopRefresh();
            }else {
                list.stopLoadMore();
            }
        }
     }
}
