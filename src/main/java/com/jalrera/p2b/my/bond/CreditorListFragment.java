/*
 * Lists bonds fetched from creditorListUrl in a refreshable list. onHttpSuccess turns the reply's
 * data "list" array into Bond objects, and createMapData turns each Bond into a map whose keys,
 * from getKeys, are bound by BondAdapter to the matching view ids from getIds. Each map also holds
 * the Bond itself under "BEAN", which a row click passes to BondTransferActivityNew.
 */
package com.jalrera.p2b.my.bond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.fragment.XRefreshListViewByNetWorkViewFragment;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.BondAdapter;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

public class CreditorListFragment extends XRefreshListViewByNetWorkViewFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.creditorListUrl();
    }

    @Override
    public List<?> onHttpSuccess(String url, Object tag, String result) {
        try {
            if (AppUtils.handleApiResponse(getActivity(), result)) {

                JSONArray array = AppUtils.parseDataObject(result).optJSONArray("list");
                List<Bond> list = Bond.jsonArrayToBondList(array);
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String[] getKeys() {
        // Parallel to getIds: both arrays hold 11 entries, and the key at each index fills the
        // view id at the same index.
        return new String[]{"TITLE","COUNT","PROGRESS","TEXT",
                AppConstants.DAY_KEY,AppConstants.IVEST_KEY,"tv_plus","plus_rate",
                "tv_percent","tv_percent2","iv_add_rate_sate"};
    }

    @Override
    protected int[] getIds() {
        return new int[]{R.id.bond_title,R.id.bond_count,R.id.bond_progress,R.id.bond_progress_text,
                R.id.bond_day,R.id.iv_bond_ivest,R.id.tv_plus_bond,R.id.plus_rate_bond,
                R.id.tv_percent_bond,R.id.tv_percent_bond2,R.id.iv_add_rate_sate};
    }

    @Override
    protected int getStyleId() {
        return R.layout.bond_project_list_item_layout;
    }

    @Override
    protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map) {
        Bond bond = (Bond) object;
        map.put("TITLE", bond.getTitle());
        map.put("COUNT", bond.getAnnualized() + "");
        // The progress bar gets the value truncated to an int, so 45.8 shows as 45 on the bar
        // while TEXT shows the formatted figure.
        map.put("PROGRESS", (int) bond.getAdvance());
        map.put("TEXT", ResponseUtils.formatNumber(bond.getAdvance()) + "%");
        map.put(AppConstants.DAY_KEY,bond.getDayDiff() + "天");
        map.put(AppConstants.IVEST_KEY,bond.getIsIvest());
        map.put("tv_plus", "+");
        map.put("plus_rate", bond.getIncreaseAnnualized() + "");
        map.put("tv_percent", "%");
        map.put("tv_percent2", "%");
        // The raw increase rate is stored again under the image's key, so BondAdapter can use it
        // for that image view.
        map.put("iv_add_rate_sate",bond.getIncreaseAnnualized());
        // "BEAN" has no entry in getKeys, so it is not bound to a view; it is kept for
        // onListViewItemClick.
        map.put("BEAN", bond);


        return map;
    }

    @Override
    protected void refreshByTop() throws Exception {


    }

    @Override
    protected void refreshByBottom() throws Exception {


    }

    @Override
    protected void onListViewItemClick(AdapterView<?> av, View view, int position, long id) {

        // The row id is used as the index into mListMap, so it has to match the row's position in
        // that list.
        int index = (int) id;
        Bond bond = (Bond) mListMap.get(index).get("BEAN");
        Intent intent = new Intent(getActivity(),BondTransferActivityNew.class);
        intent.putExtra("BEAN",bond);
        startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return 0;
    }

    @Override
    public void initialise() {

    }

    @Override
    public void findViewsById() {

    }

    @Override
    public void setViewsValue() {

    }

    @Override
    public void setViewsOnListener() {

    }

    @Override
    public void onStartActivity() {

    }

    @Override
    protected ItemBindingAdapter createAdapter() {
        // The adapter is given mListMap itself, so it shows the maps built by createMapData.
        return new BondAdapter(getActivity(), mListMap, styleResId, keys, ids);
    }

}
