/*
 * Shows accumulated income as a pie chart of four amounts plus a gray placeholder slice, along
 * with four text views that hold the same amounts. When the view is created it sends a GET tagged
 * 1 and draws a placeholder chart at once. When a successful reply arrives, the four amounts are
 * added with AppUtils.addPrecise and each becomes a rounded percentage. The chart is rebuilt with
 * animation only when that sum is positive, while the text views are filled in either case. The
 * other listener callbacks do nothing.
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
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TotalIncomeFragment extends Fragment implements OnHttpClientListener {

    private PieChart mChart;
    private HttpManager mClient;
    private AQuery aQuery;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.income_layout, null);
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

        // The Integer 1 sent with the GET comes back as obj in the listener callbacks, where it
        // selects the accumulated-income branch of onHttpClientSuccess.
        mClient.doGet(ApiUrls.accumulatedIncomeUrl(), Integer.valueOf(1));
        // Until the reply arrives, only the fifth, gray slice is shown, at 100, with a center sum
        // of 0 and no animation.
        PieData data = buildPieData(5, 100, new float[]{0, 0, 0, 0, 100});
        setupChart(mChart, data, 0, false);
    }

    /**
     * Entry i gets value y[i] and color i from the list below, so the fifth color is the
     * placeholder slice. The array must keep the order huo, regular, sign, hongbao, placeholder
     * that onHttpClientSuccess fills in.
     */
    private PieData buildPieData(int count, float range, float[] y) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add("Quarterly" + (i + 1));
        }
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        for (int i = 0; i < y.length; i++) {
            yVals1.add(new PieEntry(y[i], i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(52, 173, 254));
        colors.add(Color.rgb(245, 211, 25));
        colors.add(Color.rgb(29, 186, 117));
        colors.add(Color.rgb(60, 127, 240));
        colors.add(Color.rgb(221, 221, 221));
        dataSet.setColors(colors);
        // This is 5 dp in pixels: at 480 dpi the selection shift is 5 × 480 / 160 = 15 px.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        dataSet.setSelectionShift(px);
        PieData data = new PieData(dataSet);
        return data;
    }


    /**
     * sum is used only in the center text, formatted by AppUtils.formatGroupedMoney. animateY true
     * animates both axes for 1000 ms each, and only server data passes true.
     */
    private void setupChart(PieChart chart, PieData data, double sum, boolean animateY) {
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(50f);
        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);
        chart.setRotationEnabled(false);
        chart.setUsePercentValues(true);

        // 设置中间文本
        chart.setCenterText(Html.fromHtml("<font color='#666666'>累计收益</font><br/>￥<big><b>" + AppUtils.formatGroupedMoney(sum) + "</b></big>"));
        chart.setData(data);
        if (animateY) {
            chart.animateXY(1000, 1000);
        }
    }

    /**
     * This callback and the other empty ones leave the chart and the amounts as they are.
     */
    @Override
    public void onHttpClientStart(String url, Object obj) {

    }

    @Override
    public void onHttpClientTimeOut(String url, Object obj) {

    }

    @Override
    public void onHttpClient404(String url, Object obj) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object obj, String response) {
        try {
            if (AppUtils.handleApiResponse(getActivity(), response)) {
                // obj is the Integer tag given to doGet. Any other type would throw here and land
                // in the catch below.
                int nAction = (Integer) obj;
                JSONObject dataObj = AppUtils.parseDataObject(response);
                if (nAction == 1) {
                    // optDouble gives NaN for a missing or non-numeric key. A NaN sum fails the
                    // sum > 0 test, so the chart keeps its previous data.
                    double signAmount = dataObj.optDouble("signAmount");
                    double regularAmount = dataObj.optDouble("regularAmount");
                    double huoAmount = dataObj.optDouble("huoAmount");
                    double hongbaoAmount = dataObj.optDouble("hongbaoAmount");
                    double sum = AppUtils.addPrecise(AppUtils.addPrecise(signAmount, regularAmount),
                            AppUtils.addPrecise(huoAmount, hongbaoAmount));
                    // Worked example: huo 30, regular 50, sign 20 and hongbao 0 give a sum of 100
                    // and y = {30, 50, 20, 0, 0}. Each share is rounded on its own, so three equal
                    // amounts give 33 each, 99 in total.
                    float[] y = new float[]{0, 0, 0, 0, 100};
                    // With a zero sum the placeholder chart from onViewCreated stays, but the four
                    // amounts below are still written.
                    if (sum > 0) {
                        y[0] = (float) Math.round(Double.valueOf(huoAmount / sum * 100));
                        y[1] = (float) Math.round(Double.valueOf(regularAmount / sum * 100));
                        y[2] = (float) Math.round(Double.valueOf(signAmount / sum * 100));
                        y[3] = (float) Math.round(Double.valueOf(hongbaoAmount / sum * 100));
                        y[4] = 0;
                        PieData data = buildPieData(5, 100, y);
                        setupChart(mChart, data, sum, true);
                    }

                    ((AQuery) aQuery.id(R.id.tv_accu1)).text("￥" + AppUtils.formatGroupedMoney(huoAmount));
                    ((AQuery) aQuery.id(R.id.tv_accu2)).text("￥" + AppUtils.formatGroupedMoney(regularAmount));
                    ((AQuery) aQuery.id(R.id.tv_accu3)).text("￥" + AppUtils.formatGroupedMoney(signAmount));
                    ((AQuery) aQuery.id(R.id.tv_accu4)).text("￥" + AppUtils.formatGroupedMoney(hongbaoAmount));
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure is only printed. Views updated before the failure keep
            // their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpclientExeception(String url, Object obj) {

    }

    @Override
    public void onNoNetwork(String url, Object obj) {

    }

    @Override
    public void onError(String url, Object obj) {

    }

    @Override
    public void onResult(String url, Object obj) {

    }
}
