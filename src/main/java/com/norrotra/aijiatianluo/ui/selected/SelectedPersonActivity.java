/*
 * Lets the user pick staff from a list grouped by department and hands the picks back to the
 * caller. The caller's comma-separated "ids" extra fills the objIds set. The presenter loads
 * people for the zone, filter and department. getPersons flattens each non-empty department into a
 * title row and its people, marks people whose id is in objIds, and routes adapter toggles back
 * into that set. Pull-to-refresh reloads through the presenter, and clickSubmit joins the chosen
 * people into "ids" and "names" extras for the result.
 */
package com.norrotra.aijiatianluo.ui.selected;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.chooise.Person;
import com.norrotra.aijiatianluo.data.entitys.chooise.PersonDepart;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.selected.adapter.PersonSelectedAdapter;
import com.norrotra.aijiatianluo.ui.selected.mvp.PersonView;
import com.norrotra.aijiatianluo.ui.selected.mvp.SelectedPersenter;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择联系人界面
 */
public class SelectedPersonActivity extends BaseActivity
        implements PersonView {

    /**
     * Created in onCreate with this activity as its view, so it answers through the PersonView
     * methods below; it is released in onDestroy.
     */
    private SelectedPersenter mPersenter;

    @BindView(R.id.lv_list)
    ListView mListView;

    private XRefreshView mRefreshView;   // 单个视图的下拉刷新和加载更多

    private PersonSelectedAdapter mPersonAdapter;
    /**
     * Flat rows for the adapter: department title entries mixed with person entries, rebuilt on
     * each getPersons call.
     */
    private  List<Person> listData = new ArrayList<>();
    private  String ids;
    /**
     * Ids currently chosen; as a set, adding an id twice keeps one entry and removing an absent id
     * does nothing.
     */
    private Set<Integer> objIds= new HashSet<>();

    private  String filter;   //过滤条件
    /**
     * onCreate replaces this with the intent extra, which is null when the caller did not set it.
     */
    private String departID ="";   //部门id


    /**
     * Same key as the one read for the filter extra in onCreate.
     */
    public static final String FILTER = "filter";   // 过滤条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        ButterKnife.bind(this);
        cxt =this;
        setStatusBar();
        setLeftBack();
        setTitle("员工选择");
        mPersenter = new SelectedPersenter(this, this);
        ids = getIntent().getStringExtra("ids");
        filter = getIntent().getStringExtra("filter");
        departID = getIntent().getStringExtra("departID");
        mListView = (ListView) findViewById(R.id.lv_list);
        mRefreshView= (XRefreshView) findViewById(R.id.x_refresh_view);
        initViews();
    }

    /**
     * Static, so the last refresh time carries over to later instances of this screen and is
     * restored into the refresh view.
     */
    public static long lastRefreshTime;   //最近一次刷新的时间

    /**
     * 初始化数据
     */
    private void initViews() {

        // getData empties objIds, so the caller's preselected ids must be added after this call.
        getData();

        objIds.clear();
        if(StringUtils.isNotEmpty(ids)){
            // Each piece goes through Integer.valueOf, so "3,,5" throws on its empty middle piece,
            // while "3,5," works because split drops trailing empty pieces.
            String[] idsArr = getIntent().getStringExtra("ids").split(",");
            for (int i = 0; i < idsArr.length; i++) {
                objIds.add(Integer.valueOf(idsArr[i]));
            }
        }

        // Refresh reloads the whole list; load-more has nothing to add, since all people arrive in
        // one request.
        final GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void refresh() {
                getData();
            }

            @Override
            public void loadmore() {
            }

        };

        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);

        // No automatic refresh; the first load already comes from the getData call above.
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Both gestures run GetData with the shared callbacks, and only a refresh records
                // its time into lastRefreshTime.
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
    }

    private void getData() {
        objIds.clear();
        // The zone id comes from app config; filter and departID are passed as the intent gave
        // them.
        mPersenter.getPersonDatas(AppConfig.getInstance().getKeyInt("zone_id"),filter,departID);
    }

    /**
     * Walks listData in display order, so the result follows list order, not the order of
     * selection; ids are joined with "," and names with ", ".
     */
    public void clickSubmit(View v){
        StringBuilder idsSb=new StringBuilder();
        StringBuilder namesSb=new StringBuilder();
        for (int j = 0; j < listData.size(); j++) {
            Person p= listData.get(j);
            for (Integer i:objIds) {
                if (p.id==i) {
                    idsSb.append(p.id).append(",");
                    namesSb.append(p.name).append(", ");
                }
            }

        }
        String ids=idsSb.toString().trim();
        String names=namesSb.toString().trim();

        // For ids 3 and 7 named A and B, "3,7," becomes "3,7", and "A, B, " is trimmed to "A, B,"
        // and then cut to "A, B".
        if (StringUtils.isNotEmpty(ids)) {
            ids=ids.substring(0, ids.length() - 1);
        }
        if (StringUtils.isNotEmpty(names)) {
            names=names.substring(0, names.length() - 1);
        }

        Intent intent = new Intent();
        intent.putExtra("ids",ids);
        intent.putExtra("names", names);

        // The caller receives both strings, which are empty when nothing is selected.
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void getPersons(List<PersonDepart> personDepartList) {
        // Cleared first, so an empty or null reply leaves no rows in the data.
        listData.clear();



        if (personDepartList!=null && personDepartList.size()>0) {

            for (int i=0;i<personDepartList.size();i++){
                PersonDepart pd = personDepartList.get(i);
                Person itemTitle=new Person();
                itemTitle.name=pd.categoryName;
                itemTitle.isTitle=true;
                // Departments without users get no title row either.
                if(pd.user!=null && pd.user.size()>0){
                    listData.add(itemTitle);
                    listData.addAll(pd.user);
                }
            }

            // Marks the rows whose id is in objIds, so the caller's preselection shows as
            // selected.
            if (objIds.size()>0) {
                for (int i = 0; i < listData.size(); i++) {
                    Person p = listData.get(i);
                    for (Integer j : objIds) {
                        if (p.id == j) {
                            p.isSelected = true;
                        }
                    }
                }
            }

            if (mPersonAdapter==null) {
                mPersonAdapter = new PersonSelectedAdapter(this);
            }
            mPersonAdapter.setData(listData);
            // Setting the adapter again after each rebuild makes the list show the new rows.
            mListView.setAdapter(mPersonAdapter);
            // Toggles in the adapter keep objIds current, and that set is what clickSubmit reads.
            mPersonAdapter.setOnSelectedItemListener(new PersonSelectedAdapter.OnSelectedItemListener() {
                @Override
                public void onSelectedItem(int id,boolean isSelected) {
                    if (isSelected==true) {
                        objIds.add(id);
                    }else {
                        objIds.remove(id);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity itself is torn down.
        mPersenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        // Errors from the presenter are logged and shown to the user.
        L.e(msg);
        T.showShort(msg);
    }
    @Override
    public void onBackPressed() {
        // Closes without setResult, so the caller gets RESULT_CANCELED and no ids.
        finish();
    }


}
