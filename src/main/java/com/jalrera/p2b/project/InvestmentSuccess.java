/*
 * Shows a confirmation screen after an investment, with the amount, dates and repayment wording
 * chosen by the "invest_type" intent extra, and then loads a promotional banner. initialise reads
 * the extras, fills the views through AQuery and builds both network clients, so it must run
 * before onStartActivity, which sends the banner request. onHttpClientSuccess stores the banner
 * link and image URL from the reply and starts a BannerLoader. The loader downloads the image with
 * the Apache client from createHttpClient and sets it, scaled to the screen width, as the banner
 * background; onDestroy shuts that client down.
 */
package com.jalrera.p2b.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class InvestmentSuccess extends IActivity implements OnHttpClientListener,View.OnClickListener
{
	private TitleBar mTop;
	/**
	 * Holds 0, 1, 2 or 3 to select a layout branch, or -1 when the extra is absent; other values
	 * leave the amount and date views as the layout defines them.
	 */
	private int mInvestmentType;
	/**
	 * Used as passed; a missing extra is concatenated as the text "null".
	 */
	private String mInverstAmount;

    private RelativeLayout mBannerLayout;
    /**
     * Used only by BannerLoader; its connection manager is shut down in onDestroy.
     */
    private HttpClient mDefaultClient;
	private HttpManager mClient;
    /**
     * Both filled from the banner reply; mLink stays null until then, so banner taps before the
     * reply do nothing.
     */
    private String mBannerUrl;
    private String mLink;

	/**布局查询对象**/
	private AQuery query;
	/**
	 * Shown as given, only in the type 2 branch.
	 */
	private String incomeDays;
	private String outDays;
	@Override
	public int setContentViewId()
	{
		return R.layout.activity_inverst_success;
	}

	@Override
	public void initialise()
	{
		mTop = TitleBarFactory.createBlueTitleBar(InvestmentSuccess.this, "投资成功");
		mTop.showRightMenu();
		mTop.setRightMenuText("完成");
		mTop.setRightMenuTextColor(Color.WHITE);
		// The right-hand "完成" menu closes the screen without sending the broadcast that the
		// earn-more button sends.
		mTop.setRightClickListener(new TitleBar.OnMenuClickListener()
		{
			
			@Override
			public void onMenuClick()
			{
			    finish();	
			}
		});
		
		mInvestmentType = getIntent().getIntExtra("invest_type", -1);
		mInverstAmount = getIntent().getStringExtra("invest_amount");
		incomeDays = getIntent().getStringExtra("incomeDays");
		   outDays = getIntent().getStringExtra("outDays");
		query = new AQuery(this);
		//设置点击监听
		query.id(R.id.button_return).clicked(this);
		query.id(R.id.button_earn_more).clicked(this);
		//初始化投资成功日期和到账日期
		
		Calendar cal = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int date = 0;
		int week = 0;
		
		year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is shown as 3; no zero padding is
        // added.
        month = cal.get(Calendar.MONTH) + 1;
        date = cal.get(Calendar.DATE);
        week = cal.get(Calendar.DAY_OF_WEEK);
		
		// Formats as year-month-day followed by the weekday name, e.g. "…-3-5 星期二".
		String currentDate = year + "-" + month + "-" + date + " " + getWeekdayName(week);
		
		//灵活宝
		if(mInvestmentType == 0){
			query.id(R.id.success_left).image(R.drawable.inverstment_success_huoqi);
			query.id((R.id.investment_succes_amount)).text((CharSequence)("投资成功" + mInverstAmount + "元"));
			query.id(R.id.investment_success_date).text((CharSequence)currentDate);
			
			//计算到账日期
		 	cal.set(Calendar.YEAR, year);
		 	cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		 	cal.set(Calendar.DATE, date+1);
		 	
		 	// The fields are read again after the roll-over, so month and week belong to the next
		 	// day, not today.
		 	year = cal.get(Calendar.YEAR);
	        month = cal.get(Calendar.MONTH) + 1;
	        date = cal.get(Calendar.DATE);
	        week = cal.get(Calendar.DAY_OF_WEEK);
	        
		 	String endDate = year + "-" + month + "-" + date + " " + getWeekdayName(week);
			
			// For type 0 the arrival date shown is always the next calendar day.
			query.id(R.id.investment_succes_award).visibility(View.VISIBLE).text((CharSequence)endDate);
			query.id(R.id.investment_succes_award2).visibility(View.VISIBLE);
			query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
		}
		//定期宝
		else if(mInvestmentType == 1){
			query.id(R.id.success_left).image(R.drawable.inverstment_success_regular);
			query.id((R.id.investment_succes_amount)).text((CharSequence)("投资成功" + mInverstAmount + "元"));
			query.id(R.id.investment_success_date).text((CharSequence)currentDate);
			
			// A "noob" extra of 1 selects the single lump-sum repayment wording; a missing extra
			// defaults to 0, which selects monthly interest.
			int type = getIntent().getIntExtra("noob", 0);
			if(type == 1){
				query.id(R.id.investment_succes_award).text((CharSequence)"到期一次性还本付息");
				query.id(R.id.investment_succes_award).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_award2).visibility(View.INVISIBLE);
				query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
			}else{
				query.id(R.id.investment_succes_award).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_award2).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
			
				query.id(R.id.investment_succes_award).text((CharSequence)"按月付息");
				query.id(R.id.investment_succes_award2).text((CharSequence)"到期还本");
			}
			 	
		}else if(mInvestmentType == 2){
			query.id(R.id.success_left).image(R.drawable.inverstment_success_treasure);
			query.id((R.id.investment_succes_amount)).text((CharSequence)("投资成功" + mInverstAmount + "元"));
			// Type 2 shows the passed incomeDays text in place of today's date.
			query.id(R.id.investment_success_date).text((CharSequence)incomeDays);
			
			int type = getIntent().getIntExtra("noob", 0);
			if(type == 1){
				query.id(R.id.investment_succes_award).text((CharSequence)"到期一次性还本付息");
				query.id(R.id.investment_succes_award).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_award2).visibility(View.INVISIBLE);
				query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
			}else{
				query.id(R.id.investment_succes_award).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_award2).visibility(View.VISIBLE);
				query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
			
				// The second line of wording is the passed outDays text, followed by the fixed
				// lock-up-end label.
				query.id(R.id.investment_succes_award).text((CharSequence)outDays);
				query.id(R.id.investment_succes_award2).text((CharSequence)"锁定期结束");
			}
			 	
		}else if(mInvestmentType == 3){//转让投资
			query.id(R.id.success_left).image(R.drawable.inverstment_success_regular);
			query.id((R.id.investment_succes_amount)).text((CharSequence)("投资成功" + mInverstAmount + "元"));
			query.id(R.id.investment_success_date).text((CharSequence)currentDate);
			
			query.id(R.id.investment_succes_award).visibility(View.VISIBLE);
			query.id(R.id.investment_succes_award2).visibility(View.VISIBLE);
			query.id(R.id.investment_succes_noob).visibility(View.INVISIBLE); 
			
			query.id(R.id.investment_succes_award).text((CharSequence)"按月付息");
			query.id(R.id.investment_succes_award2).text((CharSequence)"到期还本");
			 	
		}
		
		// Created here because onStartActivity uses mClient and BannerLoader uses mDefaultClient.
		mDefaultClient = createHttpClient();
		mClient = new HttpManager(this);
        mClient.setListener(this);
	}

	@Override
	public void findViewsById()
	{
		mBannerLayout = (RelativeLayout) findViewById(R.id.success_banner);
        mBannerLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty or missing link makes the tap do nothing.
                if (mLink != null && !mLink.equals(""))
                {
                    Intent menuintent = new Intent(InvestmentSuccess.this, MBrowserview.class);
                    // NEW_TASK lets MBrowserview start in a new task.
                    menuintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    menuintent.putExtra("URL", mLink);
                    menuintent.putExtra(AppConstants.TYPE_KEY, -1);
                    startActivity(menuintent);
                }
            }
        });
	}

	@Override
	public void setViewsValue()
	{
	}

	@Override
	public void setViewsOnListener()
	{
	}

	@Override
	public void onStartActivity()
	{
	    // Tag 1 is the only tag that onHttpClientSuccess acts on.
	    mClient.doGet(ApiUrls.splashType2Url, 1);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.button_return){
			finish();			
		}
		else if(v.getId() == R.id.button_earn_more){
			// Types 0, 1 and 3 map to their own labels; type 2 and any other value keep the
			// default "dingqi".
			String type = "dingqi";
			if(mInvestmentType == 0){
				type = "linghuobao";	
			}else if(mInvestmentType==1){
				type = "dingqi";
			}else if(mInvestmentType==3){
				type = "zhaizhuan";
			}
			// The broadcast is sent before finish(), so listeners receive the product label as
			// this screen closes.
			AppUtils.sendTextBroadcast(InvestmentSuccess.this, 1, type);

			finish();
		}
		
	}



    @Override
    public void onHttpClientStart(String url, Object tag)
    {
    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag)
    {
    }

    @Override
    public void onHttpClient404(String url, Object tag)
    {
    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String result)
    {
        // Replies rejected by handleApiResponse are ignored, leaving the banner unset.
        if (AppUtils.handleApiResponse(this, result))
        {
            // The tag is cast to Integer, so a non-Integer tag throws here, outside the try block.
            if ((Integer) tag == 1)
            {
                try
                {
                    // Only the first element of the data array is used. If that element is
                    // missing, checkJson is null and the resulting exception is caught below, so
                    // no banner is loaded. optString returns "" for absent keys.
                    JSONObject checkJson = AppUtils.parseDataArray(result).optJSONObject(0);
                    mLink = checkJson.optString("link");
                    mBannerUrl = checkJson.optString("url");
                    // Every successful reply with a non-empty URL starts a new loader.
                    if (mBannerUrl != null && !mBannerUrl.equals(""))
                    {
                        BannerLoader loader = new BannerLoader();
                        loader.execute();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onHttpclientExeception(String url, Object tag)
    {
    }

    @Override
    public void onNoNetwork(String url, Object tag)
    {
    }

    @Override
    public void onError(String url, Object tag)
    {
    }

    @Override
    public void onResult(String url, Object tag)
    {
    }

    /**
     * Builds an HTTP/1.1 client with ISO-8859-1 as the default content charset and expect-continue
     * enabled. It registers plain HTTP on port 80 and HTTPS on port 443, and gives connect and
     * read each a 3000 ms timeout.
     */
    private HttpClient createHttpClient()
    {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager lets this client, built on the UI thread, run requests on the
        // AsyncTask's worker thread.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        HttpClient client = new DefaultHttpClient(conMgr, params);
        client.getParams().setParameter("http.connection.timeout", 3000);
        client.getParams().setParameter("http.socket.timeout", 3000);
        return client;
    }

    /**
     * The bitmap is passed to onProgressUpdate so the view is changed on the UI thread; the task's
     * return value is always null and unused.
     */
    class BannerLoader extends AsyncTask<Void, Bitmap, Object>
    {
        @Override
        protected Object doInBackground(Void... params)
        {
            try
            {
                HttpGet req = new HttpGet(mBannerUrl);
                HttpResponse res = mDefaultClient.execute(req);
                HttpEntity entity = res.getEntity();

                try
                {
                if (res.getStatusLine().getStatusCode() == 200)
                {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving
                    // the decoded memory.
                    bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bm = BitmapFactory.decodeStream(entity.getContent(), null, bmOptions);
                    // decodeStream returns null for data it cannot decode, which onProgressUpdate
                    // skips.
                    publishProgress(bm);
                }
                }
                finally
                {
                    // The entity is consumed in finally, so the connection returns to the manager
                    // even on a non-200 status or a decode error.
                    if (entity != null)
                    {
                        entity.consumeContent();
                    }
                }
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values)
        {
            try
            {
                Bitmap b = values[0];
                if (b != null)
                {
                    // Despite its name, this holds the display width in pixels. Both branches
                    // compute width / bitmap width, so the image is always scaled to the screen
                    // width with its aspect ratio kept: a 540×200 bitmap on a 1080 px screen gets
                    // scale 2.0 and becomes 1080×400.
                    float density = getWindowManager().getDefaultDisplay().getWidth();
                    float scale = (float) 1;
                    if (b.getWidth() < density)
                    {
                        scale = (float) density / (float) b.getWidth();
                    }
                    else
                    {
                        scale = (float) density / (float) b.getWidth();
                    }
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // Passing true filters the scaled bitmap; a scale above 1 enlarges it and uses
                    // more memory.
                    Bitmap bmpAvatar = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    @SuppressWarnings("deprecation")
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bmpAvatar);
                    // The background drawable is stretched to the layout's bounds, so the layout's
                    // height decides the final proportion.
                    mBannerLayout.setBackgroundDrawable(drawable);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Shutting down the manager closes its pooled connections; the null check covers the case
		// where initialise never created the client.
		if (mDefaultClient != null)
		{
			mDefaultClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values (SUNDAY through SATURDAY) to Chinese weekday names; any
	 * other value gives an empty string.
	 */
	private String getWeekdayName(int day)
	{
        String currentDay = "";

        switch (day)
		{
        case Calendar.SUNDAY: currentDay ="星期日";break;
        case Calendar.MONDAY: currentDay ="星期一";break;
        case Calendar.TUESDAY:currentDay = "星期二";break;
        case Calendar.WEDNESDAY:currentDay = "星期三";break;
        case Calendar.THURSDAY: currentDay = "星期四";break;
        case Calendar.FRIDAY: currentDay = "星期五";break;
        case Calendar.SATURDAY: currentDay = "星期六";break;
		default:
			break;
		}
        return currentDay;
    }
}
