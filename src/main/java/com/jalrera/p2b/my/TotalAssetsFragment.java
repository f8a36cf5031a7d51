/*
 * Shows the user's asset breakdown as a pie chart with five money labels. When the view is
 * created, it draws a placeholder chart with one grey slice and a zero total, then requests the
 * assets endpoint with tag 1. The response becomes rounded percentages of the total, which rebuild
 * and animate the chart, while the labels are set from the raw amounts. createPieData and
 * styleChart serve both the placeholder and the real data.
 */
package com.jalrera.p2b.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 总资产
 */
public class TotalAssetsFragment extends Fragment implements OnHttpClientListener {
    private View mView;

    private AQuery aQuery;

    private HttpManager mClient;

    private PieChart mChart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. mView is kept because onViewCreated looks up the chart
        // through it.
        mView = inflater.inflate(R.layout.assets_layout, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aQuery = new AQuery(getActivity());
        mClient = new HttpManager(getActivity());
        mClient.setListener(this);
        mChart = (PieChart) mView.findViewById(R.id.pie_chart);
        mChart.setTouchEnabled(false);
        mClient.doGet(ApiUrls.userAssetsUrl(), Integer.valueOf(1));

        // Puts all the weight in the last, grey slice so a full ring shows before data arrives.
        PieData mPieData = createPieData(6, 100f, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 100.0f});
        styleChart(mChart, mPieData, 0.0d, false);
    }

    /**
     * Builds one slice per value in datas, each tagged with its index and coloured in order by the
     * six colours below, so index 5 is the grey slice.
     */
    private PieData createPieData(int count, float range, float[] datas) {
        ArrayList<String> mSeries = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            mSeries.add("Quarterly" + (i + 1));
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            entries.add(new PieEntry(datas[i], i));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Quarterly Revenue 2014");

        dataSet.setSliceSpace(0f);


        ArrayList<Integer> colors = new ArrayList<>();

        // The colour order follows the percentages indexes in onHttpClientSuccess: huoInvestment,
        // regularAmount, uncollectInterest, totalBalance, frozenAmount, then grey.
        colors.add(Color.rgb(52, 173, 254));
        colors.add(Color.rgb(232, 188, 37));
        colors.add(Color.rgb(245, 211, 25));
        colors.add(Color.rgb(29, 186, 117));
        colors.add(Color.rgb(60, 127, 240));
        colors.add(Color.rgb(221, 221, 221));

        dataSet.setColors(colors);

        // This is 5 dp in pixels: densityDpi / 160 gives the density scale, so 480 dpi gives 3 × 5
        // = 15 px.
        dataSet.setSelectionShift(getResources().getDisplayMetrics().densityDpi / 160f * 5f);
        PieData mPieData = new PieData(dataSet);
        return mPieData;

    }

    /**
     * Slices are sized by their share of the sum, so rounded percentages that do not total exactly
     * 100 still close the ring. setUsePercentValues makes the value labels show percentages.
     */
    private void styleChart(PieChart chart, PieData data, double totalAmount, boolean isAnimate) {
        chart.setHoleRadius(50);
        chart.setTransparentCircleRadius(50);

        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);

        chart.setRotationEnabled(false);
        chart.setUsePercentValues(true);


        // The centre text puts the grouped total in large bold type under a grey label.
        chart.setCenterText(Html.fromHtml("<font color='#666666'>账户总资产<br/>￥<big><b>" + AppUtils.formatGroupedMoney(totalAmount) + "</b></big></font>"));
        chart.setData(data);
        if (isAnimate) {
            chart.animateXY(1000, 1000);
        }
    }

    @Override
    public void onHttpClientStart(String method, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String method, Object tag) {

    }

    @Override
    public void onHttpClient404(String method, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String method, Object tag, String response) {
        try {
            if (AppUtils.handleApiResponse(getActivity(), response)) {
                // A tag that is not an Integer throws here and is caught below.
                int tagInt = (int) tag;
                JSONObject json = AppUtils.parseDataObject(response);
                if (tagInt == 1) {
                    double totalAmout = json.optDouble("totalAmount");
                    double totalBalance = json.optDouble("totalBalance");
                    double huoTotalInvestment = json.optDouble("huoInvestment");
                    double huoInvestmentAmount = json.optDouble("regularAmount");
                    double uncollectInterestTotalAmount = json.optDouble("uncollectInterest");
                    double frozenAmount = json.optDouble("frozenAmount");
                    float[] percentages = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 100.0f};
                    // Example: a total of 1000 with huoInvestment of 250 gives slice 0 a value of
                    // 25, and the grey slice is set to 0. With a zero or negative total the
                    // placeholder chart stays, but the labels below are still filled.
                    if (totalAmout > 0) {
                        percentages[0] = (float) Math.round(huoTotalInvestment / totalAmout * 100);
                        percentages[1] = (float) Math.round(huoInvestmentAmount / totalAmout * 100);
                        percentages[2] = (float) Math.round(uncollectInterestTotalAmount / totalAmout * 100);
                        percentages[3] = (float) Math.round(totalBalance / totalAmout * 100);
                        percentages[4] = (float) Math.round(frozenAmount / totalAmout * 100);
                        percentages[5] = 0f;
                        PieData mPieData = createPieData(6, 100f, percentages);
                        styleChart(mChart, mPieData, totalAmout, true);
                    }

                    aQuery.id(R.id.tv11).text("￥" + AppUtils.formatGroupedMoney(huoTotalInvestment));
                    aQuery.id(R.id.tv22).text("￥" + AppUtils.formatGroupedMoney(huoInvestmentAmount));
                    aQuery.id(R.id.tv33).text("￥" + AppUtils.formatGroupedMoney(uncollectInterestTotalAmount));
                    aQuery.id(R.id.tv44).text("￥" + AppUtils.formatGroupedMoney(totalBalance));
                    aQuery.id(R.id.tv55).text("￥" + AppUtils.formatGroupedMoney(frozenAmount));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpclientExeception(String method, Object tag) {

    }

    @Override
    public void onNoNetwork(String method, Object tag) {

    }

    @Override
    public void onError(String method, Object tag) {

    }

    @Override
    public void onResult(String method, Object tag) {

    }
}
