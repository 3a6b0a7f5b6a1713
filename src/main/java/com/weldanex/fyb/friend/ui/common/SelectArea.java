/*
 * Shows a list of administrative areas from AreaManager and returns the id of the area the user
 * picks. With no parent id in its intent, it first loads the area data with LoadAreaTask. It then
 * lists favourite areas under one title row, followed by a second title row and the top-level
 * areas. With a parent id, it lists that parent's children, with the parent itself as the first
 * row. Clicking an area that has children opens another instance of this activity one level down.
 * Clicking a leaf, or the parent row, sets RESULT_OK with EXTRA_AREA_ID, and each level then
 * forwards that result up through onActivityResult.
 */
package com.weldanex.fyb.friend.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.CachedAdapter;
import com.weldanex.fyb.medcommon.adapter.MultiItemViewTypeAdapter;
import com.weldanex.fyb.medcommon.logic.AreaManager;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.ArrayList;

/**
 * 一揽子行政区划
 * 支持所有行政区划的查询
 * 2、分级展开行政区（省市县）
 */

public class SelectArea extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key under which the chosen area id is placed in the result intent.
     */
    public static final String EXTRA_AREA_ID = "area_id";

    private static final String TAG = "SelectAreaFragment";

    /**
     * Extra naming the area whose children this level lists; callers set it through actionSelect,
     * and it is absent or empty at the top level.
     */
    private static final String EXTRA_PARENT_AREA_ID = "parent_area_id";
    private ProgressDialog mProgressDlg; // loading区域信息
    private ListView mListView;
    private AreaAdapter mAreaAdapter;
    /**
     * Read once in onCreate; onItemClick also compares it with a clicked id to recognise the
     * prepended parent row.
     */
    private String mParentAreaId;
    /**
     * The only request code used for child levels; onActivityResult forwards a result only for
     * this code.
     */
    private static final int REQUEST_CODE_SELECT_AREA = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        mParentAreaId = getIntent().getStringExtra(EXTRA_PARENT_AREA_ID);

        // The top level first loads area data off the UI thread and builds the list only if that
        // load reports success; a nested level builds its list straight away.
        if (StringUtil.isNullOrEmpty(mParentAreaId)) {
            // 查询全部区域，尝试加载
            new LoadAreaTask().execute();
        } else {
            // 查询二级区域
            loadAreas();
        }
    }

    /**
     * Pass null or empty for the top level; start the intent with startActivityForResult and read
     * EXTRA_AREA_ID from the result.
     */
    public static Intent actionSelect(Context context, String parentAreaId) {
        return new Intent(context, SelectArea.class)
                .putExtra(EXTRA_PARENT_AREA_ID, parentAreaId);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Builds one flat item list in which title rows carry only a view type and area rows carry an
     * Area. For example, at the top level with 2 favourites and 34 areas, the list has 1 + 2 + 1 +
     * 34 = 38 rows.
     */
    private void loadAreas() {
        final Context context = this.getApplicationContext();
        AreaAdapter adapter = new AreaAdapter(this);
        ArrayList<MultiItemViewTypeAdapter.SimpleAdapter.Item> items = new ArrayList<MultiItemViewTypeAdapter.SimpleAdapter.Item>();

        AreaManager.Area parent = null;
        if (StringUtil.isNullOrEmpty(mParentAreaId)) {
            // 常用城市
            ArrayList<AreaManager.Area> favoriteRanges =
                    AreaManager.getFavoriteAreas(context);
            if (favoriteRanges != null && !favoriteRanges.isEmpty()) {
                items.add(new MultiItemViewTypeAdapter.SimpleAdapter.Item(
                        AreaAdapter.ITEM_VIEW_TYPE_FREQUENCY_TITLE));

                MultiItemViewTypeAdapter.SimpleAdapter.Item item;
                for (AreaManager.Area area : favoriteRanges) {
                    item = new MultiItemViewTypeAdapter.SimpleAdapter.Item(
                            area, AreaAdapter.ITEM_VIEW_TYPE_AREA);
                    items.add(item);
                }
                adapter.setFavoriteRange(favoriteRanges);
            }

            // 所有城市
            items.add(new MultiItemViewTypeAdapter.SimpleAdapter.Item(
                    AreaAdapter.ITEM_VIEW_TYPE_PROVINCE_TITLE));
        } else {
            // The parent is restored so it can be offered as the first, selectable row of this
            // level.
            parent = AreaManager.restoreArea(context, mParentAreaId);
        }

        // The same call serves both levels, keyed by mParentAreaId.
        ArrayList<AreaManager.Area> normalRanges =
                AreaManager.getAreas(context, mParentAreaId);
        if (normalRanges != null && !normalRanges.isEmpty()) {
            // If no children come back, neither the parent nor any area row is added, so the list
            // holds only title rows at the top level, or nothing at all.
            if (parent != null
                    && parent.getLevel() != 5) {
                normalRanges.add(0, parent); // 不考虑展开兄弟节点，只返回父节点
            }

            MultiItemViewTypeAdapter.SimpleAdapter.Item item;
            for (AreaManager.Area area : normalRanges) {
                item = new MultiItemViewTypeAdapter.SimpleAdapter.Item(
                        area, AreaAdapter.ITEM_VIEW_TYPE_AREA);
                items.add(item);
            }
            // The adapter keeps these list references so that release() can clear them in
            // onDestroy.
            adapter.setNormalRange(normalRanges);
        }
        adapter.setItems(items);

        mListView.setAdapter(new MultiItemViewTypeAdapter(adapter));
        // Kept only so onDestroy can release the adapter's lists.
        mAreaAdapter = adapter;
    }

    /**
     * Title rows carry no Area, so the instanceof check ignores clicks on them. At a province
     * level, clicking the province row itself (its id equals mParentAreaId) returns the province
     * id. Clicking a city with children opens that city's level, and clicking a city with none
     * returns it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long row) {
        // 当前点击的区域
        Object data = ((MultiItemViewTypeAdapter.SimpleAdapter.Item) adapterView.getItemAtPosition(index)).getData();
        if (data instanceof AreaManager.Area) {
            AreaManager.Area area = (AreaManager.Area) data;
            String areaId = area.getAreaId();
            if (StringUtil.equalsNotNull(areaId, mParentAreaId) || AreaManager.getChildrenCount(getApplicationContext(), areaId) <= 0) {
                // 当前点击的城市的父级城市是已经查询过的城市
                Intent result = new Intent();
                result.putExtra(EXTRA_AREA_ID, areaId);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // 点击一级或二级城市，尝试打开下级城市列表
                startActivityForResult(SelectArea.actionSelect(this, areaId), REQUEST_CODE_SELECT_AREA);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the child level is forwarded as this activity's result, so the chosen
        // area id travels back up through every level, and this level closes too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_AREA:
                    // 回退
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // Any other result, such as a cancel, leaves this level open, so the user can pick
            // again.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Dismisses the progress dialog if it is showing, then clears the adapter's favourite, area
     * and item lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDlg != null) {
            if (mProgressDlg.isShowing()) mProgressDlg.dismiss();
            mProgressDlg = null;
        }

        if (mAreaAdapter != null) {
            mAreaAdapter.release();
        }
    }

    /**
     * Supplies three view types: favourite title (0), all-areas title (1) and area row (2).
     */
    private static class AreaAdapter extends MultiItemViewTypeAdapter.SimpleAdapter {
        private static final int ITEM_VIEW_TYPE_FREQUENCY_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_PROVINCE_TITLE = 1;
        private static final int ITEM_VIEW_TYPE_AREA = 2;
        private LayoutInflater mLayoutInflater;
        private ArrayList<AreaManager.Area> mFavoriteRange;
        private ArrayList<AreaManager.Area> mNormalRange;

        static class Holder implements CachedAdapter.Holder {
            TextView textView;
        }

        public AreaAdapter(android.content.Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            // Must equal the number of ITEM_VIEW_TYPE constants, because the base adapter recycles
            // views per type.
            setViewTypeCount(3);
        }

        public void setFavoriteRange(ArrayList<AreaManager.Area> favorite) {
            mFavoriteRange = favorite;
        }

        public void setNormalRange(ArrayList<AreaManager.Area> area) {
            mNormalRange = area;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, int itemViewType) {
            return convertView;
        }

        public void release() {
            if (mFavoriteRange != null) {
                mFavoriteRange.clear();
                mFavoriteRange = null;
            }
            if (mNormalRange != null) {
                mNormalRange.clear();
                mNormalRange = null;
            }
            ArrayList<MultiItemViewTypeAdapter.SimpleAdapter.Item> items = this.getItems();
            if (items != null)
                items.clear();
        }
    }

    /**
     * Runs AreaManager.loadArea on a worker thread; onPostExecute runs on the UI thread, which is
     * why it may build the list there.
     */
    private class LoadAreaTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return AreaManager.loadArea(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mProgressDlg != null) {
                if (mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
            // On a false result the list stays empty.
            if (result) {
                loadAreas();
            }
        }
    }
}
