/*
 * Lets the signed-in user withdraw their account balance to a bound bank card. initialise requests
 * the default card and onResume requests the user details. onHttpClientSuccess sorts every
 * response by its integer tag and fills views and shared fields such as mBankCard, count and the
 * coupon paging state. The submit button checks the amount, the remaining count and, when
 * isNeedMore, the branch location and name, then posts by the card's tunnel, either directly or
 * through submitWithdraw, which may open a pay-password popup first. A withdrawal reply can reopen
 * the flow through a password-retry dialog or a tax dialog whose confirm button resubmits.
 */
package com.jalrera.p2b.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.PayPwdEditText;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.BankCard;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.bean.Coupon3;
import com.jalrera.p2b.tools.CityManager;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.user.SetPayPasswordActivityNew;
import com.jalrera.p2b.view.MBrowserview;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and HTTP listener, so every click is routed in onClick by view id and
 * every response in onHttpClientSuccess by the tag passed with the request.
 */
public class WithdrawActivity extends IActivity implements View.OnClickListener,
		OnHttpClientListener {

	/**
	 * One client serves every request; the Integer tag given to doGet or setTag picks the branch
	 * in onHttpClientSuccess. Each post sets method, url, target view, params and tag on this
	 * shared object before doPost.
	 */
	private HttpManager mClient;

	/**
	 * mBankEdit takes the branch name typed by the user, and its text drives the branch suggestion
	 * requests.
	 */
	private ClearEditText mMoneyEdit, mBankEdit, mPasswordEdit;
	private TextView mLocationText, tvSelectWithdrawCoupon, tvTax;
	private ConfirmDialog mDialog;
	private Dialog mTaxDialog, mWrongDialog, mWithdrawDialog;
	private TextView tvCommonTitle, tvCommonContent, tvFastTitle, tvFastContent, tvWithdrawAmount;
	private ImageView ivCommon, ivFast;
	private LinearLayout layoutCommon, layoutFast, mNeedMoreLayout,
			mHintLayout, mLayoutFuyou;
	private RelativeLayout rlCouponLayout, mBankLayout;
	private Button mButton;

	protected CanRefreshLayout mRefreshCoupon;
	/**
	 * Each popup is built on first use and then reused, so views found inside them stay valid
	 * between showings.
	 */
	private PopupWindow mKeyWordPop, popInputPassword, selectCouponPop;
	private ListView mListView, mCouponListView;
	private View popView;

	/**
	 * Rows for the branch suggestion list; each map holds one "KEY" entry with a branch name,
	 * bound to R.id.key by mAdapter.
	 */
	private List<HashMap<String, Object>> mListMap;
	private SimpleAdapter mAdapter;

	private PayPwdEditText payPwdEditText;

	private CityManager mCityTools;

	private AQuery mQuery;

	private Handler mHandler;

	private ItemBindingAdapter mCouponAdapter;
	/**
	 * Stays null until a defaultBankcard response parses; the submit click and the branch text
	 * watcher both return early while it is null.
	 */
	private BankCard mBankCard;

	private Handler mRefreshHandler;

	/**
	 * Request tags; they must stay distinct because onHttpClientSuccess compares the tag against
	 * them in turn.
	 */
	private int defaultBankcard = 1, selectBankName = 2, Withdraw = 3, USER = 4, WITHDRAW_COUPON = 5;

	/**
	 * shen and shi stay empty until chosen in the two location dialogs, and an empty value blocks
	 * branch suggestions and, when isNeedMore, submission. payMoney is set on each submit click
	 * and reused by the password popup and the tunnel 3 intent.
	 */
	private String shen = "",
    shi = "", payMoney;

	/**
	 * mWithdrawType is 1 for the common option and 0 for the fast one and is sent as "type". count
	 * holds today's remaining withdrawals from the USER response; it starts at 0, so a submit
	 * before that response arrives shows the limit toast.
	 */
	private int mWithdrawType = 1, // 普通
			count;

    /**
     * Ensures rlCouponLayout gets its click listener only once, on the first selection of the fast
     * option.
     */
    private boolean firstSet = true;

	/**
	 * Time of the last branch keystroke that was allowed to reach the suggestion check.
	 */
	private long selectTime = 0;

	/**
	 * Set just before a suggestion is written into mBankEdit, so the onTextChanged that write
	 * causes is skipped and does not send another query.
	 */
	private boolean isSelect = false;

	@Override
	public int setContentViewId() {
		return R.layout.activity_withdraw;
	}

	/**
	 * Created only by showCouponSelector, so it is null until the selector has opened once; each
	 * row holds coupon_title, coupon_date, canUse, check_state and the Coupon3 under "BEAN".
	 */
	@SuppressWarnings("unchecked")
	private List<HashMap<String, Object>> mCouponList;
	/**
	 * mCurrentPageCoupon is the last page requested, starting at 1; mMaxPageCoupon comes from the
	 * "pages" field of each coupon response.
	 */
	private int mCurrentPageCoupon = 1, mMaxPageCoupon = 1;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "提现");

        // Receives an empty message after a coupon page arrives or when no page is left to load.
        mRefreshHandler = new RefreshHandler();
		mClient = new HttpManager(this);
		mClient.setListener(this);

		// A successful card response fills the card views, the type titles and the coupon hint.
		// Submission needs mBankCard, so it sends nothing until this response has arrived.
		mClient.doGet(ApiUrls.defaultCardUrl(1), defaultBankcard);
		
		mQuery = new AQuery(this);

        mHandler = new Handler();

	}

	@Override
	public void findViewsById() {
		mMoneyEdit = (ClearEditText) findViewById(R.id.pay_money_edit);
		mPasswordEdit = (ClearEditText) findViewById(R.id.pay_password_edit);
		mNeedMoreLayout = (LinearLayout) findViewById(R.id.pay_needmore_layout);
		mBankEdit = (ClearEditText) findViewById(R.id.pay_bank_edit);
		mLocationText = (TextView) findViewById(R.id.pay_location_edit);

		mBankLayout = (RelativeLayout) findViewById(R.id.pay_bank_layout);
		mButton = (Button) findViewById(R.id.pay_button);

		mHintLayout = (LinearLayout) findViewById(R.id.pay_hint_layout);
		
		tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
		tvCommonContent = (TextView) findViewById(R.id.tv_common_content);
		tvFastTitle = (TextView) findViewById(R.id.tv_fast_title);
		tvFastContent = (TextView) findViewById(R.id.tv_fast_content);
		ivCommon = (ImageView) findViewById(R.id.iv_withdraw_common);
		ivFast = (ImageView) findViewById(R.id.iv_withdraw_fast);
		layoutCommon = (LinearLayout) findViewById(R.id.layout_withdraw_common);
		layoutFast = (LinearLayout) findViewById(R.id.layout_withdraw_fast);

		mLayoutFuyou = (LinearLayout) findViewById(R.id.layout_fuyou);

        rlCouponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        tvSelectWithdrawCoupon = (TextView) findViewById(R.id.tv_select_coupon);
	}

	@Override
	protected void onResume() {
		super.onResume();
        mClient.clearTargetView();
        // Runs on every return to the screen, so the balance and the remaining count are fetched
        // again each time.
        mClient.doGet(ApiUrls.userDetailUrl(), USER);
	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {
		// The "withdraw all" label is handled in onClick, which copies the whole balance into the
		// amount field.
		mQuery.id(R.id.tv_withdraw_all).clicked(this);
		mButton.setOnClickListener(this);
		mMoneyEdit.addTextChangedListener(new EditTextWatcher(mMoneyEdit));
		mLocationText.setOnClickListener(this);

		mBankEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Consumes the flag once: the text change caused by picking a suggestion is
				// skipped, and the next change is handled normally.
				if (isSelect) {
					isSelect = false;
					return;
				}

				if (mBankCard == null)
					return;

				// Changes within 300 ms of the last accepted one are dropped; for example,
				// keystrokes at 0 ms and 200 ms send one check, and a third at 350 ms sends
				// another.
				if (System.currentTimeMillis() - selectTime < 300) {
					return;
				}
				selectTime = System.currentTimeMillis();

				String key = s.toString().trim();

				// Needs at least two characters and both province and city, so a one-character
				// entry or an unset location sends nothing.
				if (key.length() < 2 || shen.equals("") || shi.equals(""))
					return;

				if (mCityTools == null) {
					mCityTools = CityManager.getInstance(WithdrawActivity.this);
				}
				// The city code is looked up from the chosen shen and shi names, and the reply
				// comes back under the selectBankName tag.
				String cityCode = mCityTools.getCityCode(shen, shi);
				requestBankSuggest(cityCode, key);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivCommon.setOnClickListener(this);
		ivFast.setOnClickListener(this);
		layoutCommon.setOnClickListener(this);
		layoutFast.setOnClickListener(this);
	}

	/**
	 * True only for tunnel 1 with needMore equal to 1; it reads mBankCard directly, so it may be
	 * called only after the card has loaded.
	 */
	public boolean isNeedMore() {
		if (mBankCard.getTunnel() == 1 && mBankCard.getNeedMore() == 1)
			return true;

		return false;
	}

	private void requestBankSuggest(String cityCode, String key) {
		mClient.doGet(
				ApiUrls.bankBranchUrl(mBankCard.getId(), cityCode, key),
				selectBankName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Dismissing the password popup here keeps its window from outliving the activity.
        if (popInputPassword != null) {
            popInputPassword.dismiss();
            popInputPassword = null;
        }
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onHttpClientSuccess(String url, Object tag, String result) {
		Bitmap image = null;
		// Every request in this class passes an Integer tag, so the cast holds for all replies.
		int type = (Integer) tag;
		// Any exception while handling a reply is printed and swallowed, leaving the views as they
		// were before.
		try {
			if (type == defaultBankcard) {
				if (AppUtils.handleApiResponse(this, result)) {
					mBankCard = BankCard.jsonObjectToBankCard(AppUtils
							.parseDataObject(result));

					try {
						// The logo is read from assets by bank id; for bank id 3 the name is
						// "bank_3.png". A missing file throws, the catch leaves image null and the
						// fallback below applies.
						InputStream logoStream = getAssets().open(
								"bank_" + mBankCard.getBankId() + ".png");
						try {
							image = BitmapFactory.decodeStream(logoStream);
						} finally {
							logoStream.close();
						}
						mQuery.id(R.id.pay_bankcard_image).image(
								image);
					} catch (Exception e) {

						e.printStackTrace();
					}

					// Used both when the asset is missing and when decoding returns null.
					if (image == null)
						mQuery.id(R.id.pay_bankcard_image).image(
								R.drawable.bank_0);

					// The holder name and balance come from the stored login user, which each USER
					// reply overwrites.
					User user = UserPreferences.getInstance(getApplicationContext())
							.getLoginUser();

					mQuery.id(R.id.pay_bankcard_name).text(
							mBankCard.getBankName());
					mQuery.id(R.id.pay_bankcard_number).text(
							"尾号 " + mBankCard.getTailNum() + " 储蓄卡");
					mQuery.id(R.id.pay_bankcard_username).text(
							AppUtils.maskFirstChar(user.getTrueName()));
					String money = AppUtils.formatGroupedMoney(user
							.getTotalAccount());
					mQuery.id(R.id.pay_user_yue).text(money + "元");
					SignHintViews.showSignHints(this, mBankCard.getArray(),
							mHintLayout);

					if (isNeedMore()) {
						mNeedMoreLayout.setVisibility(View.VISIBLE);
					} else {
						mNeedMoreLayout.setVisibility(View.GONE);
					}

		            // The list entry at index 1 fills the common option and the entry at index 0
		            // fills the fast one; with fewer than two entries an object is null and the
		            // outer catch ends the handling.
		            JSONObject object1 = mBankCard.getTypeList().optJSONObject(1);
		            JSONObject object2 = mBankCard.getTypeList().optJSONObject(0);
		            
		            tvCommonTitle.setText(object1.optString("title"));
		            tvCommonContent.setText(object1.optString("content"));
		            tvFastTitle.setText(object2.optString("title"));
		            tvFastContent.setText(object2.optString("content"));
		            
		            // Only tunnel 4 shows layout_fuyou and takes the amount hint from the card's
		            // placeholder.
		            if (mBankCard.getTunnel() == 4) {
		            	mMoneyEdit.setHint(mBankCard.getPlaceholder());
		            	mLayoutFuyou.setVisibility(View.VISIBLE);
		            } else {
		            	mLayoutFuyou.setVisibility(View.GONE);
		            }
		            if (mBankCard.getHaveWithdrawCoupon() == 1) {
                        tvSelectWithdrawCoupon.setText("请选择");
                    } else {
                        tvSelectWithdrawCoupon.setText("无提现券");
                    }
				}
		}
			else if (type == selectBankName) {
				if (AppUtils.handleApiResponse(this, result)) {
					try {
						// Each element of the data array is shown as one suggestion row.
						JSONArray array = AppUtils.parseDataArray(result);
						if (array != null) {
							showKeyWord(array);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (type == Withdraw) {
				// The code is read before handleApiResponse so that 999 and 998 get their own
				// dialogs instead of the general handling.
				int code = AppUtils.parseCode(result);
				if (code == 999) {
					// Built once; its two buttons are handled in onClick under btn_forget and
					// btn_reinput.
					if (mWrongDialog == null) {

						mWrongDialog = new Dialog(this, R.style.dialog);

						LayoutInflater lfi = LayoutInflater.from(this);
						View wrongView = lfi.inflate(
								R.layout.layout_password_wrong, null);

						Button btnForget = (Button) wrongView
								.findViewById(R.id.btn_forget);
						Button btnInput = (Button) wrongView
								.findViewById(R.id.btn_reinput);
						btnForget.setOnClickListener(this);
						btnInput.setOnClickListener(this);

						mWrongDialog.setContentView(wrongView);
						mWrongDialog.setCanceledOnTouchOutside(false);
					}

					mWrongDialog.show();
				} else if (code == 998) {
					// Built once; tvTax is assigned only here, but the message below is refreshed
					// on every 998 reply.
					if (mTaxDialog == null) {

						mTaxDialog = new Dialog(this, R.style.dialog);

						LayoutInflater lfi = LayoutInflater.from(this);
						View taxView = lfi.inflate(
								R.layout.layout_withdraw_tax, null);
						tvTax = (TextView) taxView
								.findViewById(R.id.tv_withdraw_tax);
						
						Button btnCancel = (Button) taxView
								.findViewById(R.id.btn_cancel);
						Button btnConfirm = (Button) taxView
								.findViewById(R.id.btn_confirm);
						btnCancel.setOnClickListener(this);
						btnConfirm.setOnClickListener(this);

						mTaxDialog.setContentView(taxView);
						mTaxDialog.setCanceledOnTouchOutside(false);
					}
					
					String message = AppUtils.parseMessage(result);
					if (tvTax != null) {
						tvTax.setText(message);
					}

					mTaxDialog.show();
				} else if (AppUtils.handleApiResponse(this, result)) {
					JSONObject object = AppUtils.parseDataObject(result);

					// Tunnel 3 hands the returned html to the browser screen. Tunnels 4 and 1 show
					// the message and open the rate screen. All close this activity.
					if (mBankCard.getTunnel() == 3) {

						Intent it = new Intent(this, MBrowserview.class);
						it.putExtra("URL", "null");
						it.putExtra("html_content", object.optString("html"));
						it.putExtra("pay_money", "" + payMoney);
						it.putExtra(AppConstants.TYPE_KEY, 999);
						it.putExtra(AppConstants.OPERATION_KEY, 1);
						startActivity(it);
						finish();

					} else if (mBankCard.getTunnel() == 4 || mBankCard.getTunnel() == BankCard.LianLian) {
						ToastUtil.showShortToast(this,
								AppUtils.parseMessage(result));
						startActivity(new Intent(this,
								WithdrawRateActivity.class));
						finish();
					}
				}

			} else if (type == USER) {
				if (AppUtils.parseCode(result) == 1) {
					JSONObject object = AppUtils.parseDataObject(result);

					// The returned data object is stored as the login user and read back so the
					// User getters parse it.
					UserPreferences.getInstance(getApplicationContext())
							.setLoginUser(object.toString());
					User user = UserPreferences.getInstance(getApplicationContext())
							.getLoginUser();

					mQuery.id(R.id.pay_user_yue).text(
							AppUtils.formatGroupedMoney(user.getTotalAccount()) + "元");

					// For example, a withdraw time of 3 shows "今天还可以提现 3 次" with the number in
					// red.
					count = user.getWithdrawTime();
					mQuery.id(R.id.withdraw_count).text(
							Html.fromHtml("今天还可以提现 <font color=\"#ED6663\">" + count
									+ " </font>次"));
				}
			}
			else if (type == WITHDRAW_COUPON) {
				if (AppUtils.handleApiResponse(this, result)) {
					JSONObject jsonObject = AppUtils.parseDataObject(result);
					mMaxPageCoupon = jsonObject.optInt("pages");
					List<Coupon3> list = Coupon3.parseListFromJson(jsonObject.optJSONArray("rateCoupon"));
					// Coupons are appended after the fixed "不使用提现券" row, so pages build up in
					// order; check_state copies each coupon's priority.
					for (int i = 0; i < list.size(); i++) {
						Coupon3 coupon = list.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("coupon_title", coupon.getTitle());
						map.put("coupon_date",coupon.getExpireTime());
						map.put("canUse",1);
						map.put("check_state", coupon.getPriority());
						map.put("BEAN", coupon);
						mCouponList.add(map);
					}
					mCouponAdapter.notifyDataSetChanged();
                    mRefreshHandler.sendEmptyMessage(0);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onStartActivity() {

    }

	@Override
	public void onHttpClientStart(String url, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {

	}

	@Override
	public void onHttpClient404(String url, Object tag) {

	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {

	}

	@Override
	public void onError(String msg, Object tag) {

	}

	@Override
	public void onNoNetwork(String url, Object tag) {

	}

	@Override
	public void onResult(String msg, Object tag) {

	}

	@Override
	public void onClick(final View v) {
		// Opens a province dialog and then a city dialog; choosing a province resets shi, so an
		// earlier city is discarded until a new one is picked.
		if (v.getId() == mLocationText.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择省份");

			// CityManager is fetched lazily here or in the text watcher, whichever runs first.
			if (mCityTools == null) {
				mCityTools = CityManager.getInstance(this);
			}
			final String provinces[] = mCityTools.getProvinceNames();

			builder.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, provinces),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							shen = provinces[item];

							shi = "";
							mLocationText.setText(shen);

							// The city dialog opens only for a non-empty province name.
							if (!shen.equals("")) {
								AlertDialog.Builder builder1 = new AlertDialog.Builder(
										WithdrawActivity.this);
								builder1.setTitle("选择城市");

								final String citys[] = mCityTools
										.getCityNames(shen);

								builder1.setAdapter(
										new ArrayAdapter<String>(WithdrawActivity.this,
												android.R.layout.simple_dropdown_item_1line,
												citys),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog1,
													int item1) {

												shi = citys[item1];
												// Shows both names joined by a comma, such as
												// "shen,shi" with the chosen values.
												mLocationText.setText(shen+ "," + shi);
											}
										});
								builder1.show();
							}
						}
					});
			builder.show();
		} else if (v.getId() == mButton.getId()) {
			// Checks run in order: empty amount, remaining count, loaded card, location and branch
			// when isNeedMore, then a parsable number.
			String money = mMoneyEdit.getText().toString();
			if (money == null || "".equals(money)) {
				ToastUtil.showShortToast(this, "请输入提现金额");
				return;
			}

            if (count <= 0) {
                ToastUtil.showShortToast(this, "您今天的提现次数已使用完,请明天再试");
                return;
            }

            // Without a card, as after a failed card request, nothing can be sent.
            if (mBankCard == null)
                return;

            // Branch names shorter than two characters are refused, matching the length the
            // suggestion watcher needs.
            if (isNeedMore()) {
            	String bankName = mBankEdit.getText().toString().trim();
            	if (shen.equals("") || shi.equals("")) {
                    ToastUtil.showShortToast(this, "请选择开户行所在地");
                    return;
                }
                if (bankName.length() < 2) {
                    ToastUtil.showShortToast(this, "请填写正确的开户行信息");
                    return;
                }
            }
            
            String money1 = mMoneyEdit.getText().toString().trim();
            // The amount is normalised to two decimals, so "100" becomes "100.00" and "12.5"
            // becomes "12.50"; text that is not a number fails to parse and shows a toast.
            DecimalFormat df = new DecimalFormat("0.00");
            try {
                payMoney = df.format(Double.parseDouble(money1));
            } catch(Exception e) {
                e.printStackTrace();
                ToastUtil.showShortToast(this, "请输入正确的金额");
                return;
            }
			
			// Tunnels 3 and 1 (LianLian, with the branch details when needMore) post directly,
			// without type, password or confirm. Tunnel 4 goes through submitWithdraw. Any other
			// tunnel sends nothing.
			if (mBankCard.getTunnel() == 3 || mBankCard.getTunnel() == BankCard.LianLian) {
            	// This direct post sends neither "type", "pwd" nor a coupon id.
            	mClient.setMethod(HttpManager.POST_METHOD);
                mClient.setUrl(ApiUrls.withdrawPage);
                mClient.setTargetView(mBankEdit);
                mClient.createParams();
                mClient.setTag(Withdraw);
                mClient.addParam("amount", payMoney);
                mClient.addParam("token", UserSession.token);
                mClient.addParam("appVersion", AppUtils.appVersion);
                mClient.addParam("tunnel", "" + mBankCard.getTunnel());

                // Branch details are added only when isNeedMore; isNeedMore has already required
                // shen and shi, and mCityTools was created when they were chosen.
                if (isNeedMore()) {
                    mClient.addParam("provinceCode", mCityTools.getProvinceCode(shen));
                    mClient.addParam("cityCode", mCityTools.getCityCode(shen, shi));
                    String bankName = mBankEdit.getText().toString().trim();
                    mClient.addParam("bankBranch", bankName);
                }
                mClient.doPost();
            } else if (mBankCard.getTunnel() == 4) {
            	submitWithdraw(false);
            } 
		} else if (v.getId() == R.id.tv_withdraw_all) {
			// Copies the stored user's total balance into the amount field without formatting.
			User user = UserPreferences.getInstance(getApplicationContext())
					.getLoginUser();
			mQuery.id(R.id.pay_money_edit).text("" + user.getTotalAccount());

		} else if (v.getId() == R.id.iv_withdraw_common
				|| v.getId() == R.id.layout_withdraw_common) {
			
			// Choosing common makes the coupon row unclickable, clears every coupon's priority and
			// then marks row 0, the "不使用提现券" row, as checked.
			rlCouponLayout.setClickable(false);
			ivCommon.setBackgroundResource(R.drawable.withdraw_select);
			ivFast.setBackgroundResource(R.drawable.withdraw_normal);
			mWithdrawType = 1;

            if (mCouponList != null) {
                for (int i = 0; i < mCouponList.size(); i++) {
                    HashMap<String, Object> map = mCouponList.get(i);
                    Coupon3 coupon = (Coupon3) mCouponList.get(i).get("BEAN");
                    coupon.setPriority(0);
                    map.put("check_state", coupon.getPriority());
                }
            }
            
            if (mBankCard != null && mBankCard.getHaveWithdrawCoupon() == 1) {
                tvSelectWithdrawCoupon.setText("请选择");
            } else {
                tvSelectWithdrawCoupon.setText("无提现券");
            }

            if (mCouponList != null && mCouponList.size() > 0) {
                mCouponList.get(0).put("check_state", 1);
            }
		} else if (v.getId() == R.id.iv_withdraw_fast
				|| v.getId() == R.id.layout_withdraw_fast) {
			// Choosing fast makes the coupon row clickable only when the card reports an available
			// coupon.
			if (firstSet) {
	            rlCouponLayout.setOnClickListener(this);
	            firstSet = false;
	        }
	        
	        if (mBankCard != null && mBankCard.getHaveWithdrawCoupon() == 1) {
	        	rlCouponLayout.setClickable(true);
	        } else {
	        	rlCouponLayout.setClickable(false);
	        }
	        
	        ivCommon.setBackgroundResource(R.drawable.withdraw_normal);
		    ivFast.setBackgroundResource(R.drawable.withdraw_select);
		    
            // Switching to the fast option resets the coupon to 0, the id of the "不使用提现券" entry, until
            // one is picked.
            if (mWithdrawType != 0) {
                mCouponId = 0;
            }
			// The fast type is 0, which makes later posts carry withdrawCouponId.
			mWithdrawType = 0;
		} else if (v.getId() == R.id.btn_withdraw_ok) {

		} else if (v.getId() == R.id.iv_close_input) {
			// Closing the password pad clears the typed digits and hides the keyboard before
			// dismissing it.
			if (popInputPassword != null) {
				payPwdEditText.clearPwd();
				hideSoftKeyboard();
				popInputPassword.dismiss();
			}

		} else if (v.getId() == R.id.btn_forget) {
			// Closes the retry dialog, clears and closes the password pad, then opens
			// FindPayPasswordActivity.
			if (mWrongDialog != null) {
				mWrongDialog.dismiss();
			}

			if (payPwdEditText != null) {
				payPwdEditText.clearPwd();
			}

			if (popInputPassword != null) {
				popInputPassword.dismiss();
			}

			Intent intent = new Intent(this, FindPayPasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_reinput) {
			// Leaves the password pad open with its digits cleared and brings the keyboard back
			// 100 ms later.
			if (mWrongDialog != null) {
				mWrongDialog.dismiss();
			}

			if (payPwdEditText != null) {
				payPwdEditText.clearPwd();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(payPwdEditText.getEditText(),
                                InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
			}
		} else if (v.getId() == R.id.tv_forget_password) {

			Intent intent = new Intent(this, FindPayPasswordActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.rl_coupon) {

			showCouponSelector();

		} else if (v.getId() == R.id.btn_cancel) {
			if (mTaxDialog != null) {
				mTaxDialog.dismiss();
			}

		} else if (v.getId() == R.id.btn_confirm) {
			// Accepting the tax dialog resubmits through submitWithdraw with confirm set, whatever
			// path sent the first request.
			if (mTaxDialog != null) {
				mTaxDialog.dismiss();
			}

			submitWithdraw(true);
		}
	}

    /**
     * Id of the chosen coupon; 0 stands for the "不使用提现券" row and is the value sent when nothing
     * else has been picked.
     */
    private int mCouponId = 0;

    /**
     * Holds the confirm flag from submitWithdraw until the password pad completes and posts.
     */
    private boolean mPwdConfirm = false;

	/**
	 * Fills and shows the branch suggestion popup below mBankLayout; a null array does nothing.
	 */
	public void showKeyWord(JSONArray infos) {
		if (infos == null) {
			return;
		}

		if (mKeyWordPop == null) {
			mKeyWordPop = new PopupWindow();
		}

		if (popView == null) {

			LayoutInflater lfi = LayoutInflater.from(this);
			// The width is taken from mBankLayout only when the popup is first built; the height
			// is a fixed 500 pixels.
			int width = mBankLayout.getWidth();
			mKeyWordPop.setWidth(width);
			mKeyWordPop.setHeight(500);

			popView = lfi.inflate(R.layout.view_list, null);
			mListView = (ListView) popView.findViewById(R.id.list);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The id from SimpleAdapter equals the position, so it indexes mListMap
					// directly.
					isSelect = true;
					mBankEdit.setText(mListMap.get((int) id).get("KEY")
							.toString());
					if (mKeyWordPop.isShowing())
						mKeyWordPop.dismiss();
				}
			});

			mListMap = new ArrayList<HashMap<String, Object>>();
			mAdapter = new SimpleAdapter(this, mListMap,
					R.layout.style_keyword, new String[] { "KEY" },
					new int[] { R.id.key });
			mListView.setAdapter(mAdapter);

			mKeyWordPop.setContentView(popView);
			// A background drawable is set with setOutsideTouchable(true) so a touch outside
			// dismisses the popup.
			mKeyWordPop.setBackgroundDrawable(new BitmapDrawable());
			mKeyWordPop.setOutsideTouchable(true);
			mKeyWordPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Dismissal empties the rows, so the next showing lists only the newest
					// suggestions.
					if (mListMap.size() > 0) {
						mListMap.removeAll(mListMap);
					}
				}
			});
		}

		setKeyWordMap(infos);

		// A popup that is already open is refreshed in place and not shown again.
		if (!mKeyWordPop.isShowing()) {
			mKeyWordPop.showAsDropDown(mBankLayout);
		}

	}

	public void setKeyWordMap(JSONArray infos) {
		// Clears the old rows before adding one row per array element.
		mListMap.removeAll(mListMap);

		if (infos != null) {

			for (int i = 0; i < infos.length(); i++) {
				String info = infos.optString(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("KEY", info);
				mListMap.add(map);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the shared confirm dialog with the given message; confirming opens MBrowserview at the
	 * given url with type 0.
	 */
	public void gotoSina(String message, final String url) {
		if (mDialog == null) {
			mDialog = ConfirmDialog.create(WithdrawActivity.this);
		}
		mDialog.setMessage(message);
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("确定");
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(WithdrawActivity.this,
						MBrowserview.class);
				intent.putExtra("URL", url);
				intent.putExtra(AppConstants.TYPE_KEY, 0);
				startActivity(intent);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showWithdrawTypeDialog() {
		if (mWithdrawDialog == null) {

			mWithdrawDialog = new Dialog(this, R.style.dialog);

			LayoutInflater lfi = LayoutInflater.from(this);
			View withdrawView = lfi.inflate(R.layout.withdraw_type_layout, null);
			mWithdrawDialog.setCanceledOnTouchOutside(false);
			mWithdrawDialog.setContentView(withdrawView);
		}

		mWithdrawDialog.show();
	}

	/**
	 * Builds the password pad once and, on every call, refreshes the amount label and shows the
	 * pad full screen over the activity.
	 */
	private void showPayPasswordInput() {
		if (popInputPassword == null) {
			popInputPassword = new PopupWindow();

			LayoutInflater lfi = LayoutInflater.from(this);
			View pwdView = lfi.inflate(R.layout.layout_input_pay_password,
					null);

			ImageView closeIv = (ImageView) pwdView
					.findViewById(R.id.iv_close_input);
			closeIv.setOnClickListener(this);

			
			TextView tvForgetPwd = (TextView) pwdView
					.findViewById(R.id.tv_forget_password);
			tvForgetPwd.setOnClickListener(this);
			
			tvWithdrawAmount = (TextView) pwdView.findViewById(R.id.tv_withdraw_amount);
			payPwdEditText = (PayPwdEditText) pwdView
					.findViewById(R.id.ppe_pwd);
			payPwdEditText.initView(R.drawable.edit_num_bg, 6, 0.33f,
					R.color.color999999, R.color.color999999, 20);
			// Fires when the password field is complete and posts the withdrawal with the
			// password. It carries confirm "1" only after the tax dialog has been accepted.
			payPwdEditText.setOnTextFinishListener(new PayPwdEditText.TextFinishListener() {

				@Override
				public void onTextFinished(String text) {

					mClient.setMethod(HttpManager.POST_METHOD);
					mClient.setUrl(ApiUrls.withdrawPage);
					mClient.setTargetView(payPwdEditText);
					mClient.showLoading(false);
					mClient.createParams();
					mClient.setTag(Withdraw);
					mClient.addParam("amount", payMoney);
					mClient.addParam("token", UserSession.token);
					mClient.addParam("appVersion", AppUtils.appVersion);
					mClient.addParam("type", "" + mWithdrawType);
					mClient.addParam("pwd", payPwdEditText.getPwdText());
					mClient.addParam("tunnel", "" + mBankCard.getTunnel());

					if (isNeedMore()) {
						mClient.addParam("provinceCode", mCityTools.getProvinceCode(shen));
						mClient.addParam("cityCode", mCityTools.getCityCode(shen, shi));
						String bankName = mBankEdit.getText().toString().trim();
						mClient.addParam("bankBranch", bankName);
					}
					
					// withdrawCouponId is sent only for the fast type, whose coupon id is 0 until
					// a coupon is chosen.
					if(mWithdrawType == 0) {
						mClient.addParam("withdrawCouponId", "" + mCouponId);
					}
					// Confirm is sent only as "1", and only when submitWithdraw was called from
					// the tax dialog.
					if (mPwdConfirm) {
						mClient.addParam("confirm", "1");
					}
					mClient.doPost();

				}
			});
			
			// Sized to the whole display and focusable so the pad receives key input; outside
			// touches do not close it.
			Display display = getWindowManager().getDefaultDisplay();
			popInputPassword.setWidth(display.getWidth());
			popInputPassword.setHeight(display.getHeight());
			popInputPassword.setFocusable(true);
			popInputPassword.setOutsideTouchable(false);
			popInputPassword.setContentView(pwdView);
		}
		
		if (tvWithdrawAmount != null) {
			tvWithdrawAmount.setText(payMoney + "元");
		}
		popInputPassword.showAtLocation(mButton, Gravity.CENTER, 0, 0);

        // The keyboard request is posted 100 ms later so it runs after showAtLocation has
        // returned.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(payPwdEditText.getEditText(),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
	}

	private void hideSoftKeyboard() {
		if (payPwdEditText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(payPwdEditText.getEditText().getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * The message and buttons are set only when the shared dialog is first created.
	 */
	public void gotoAddPayPassword() {
		if (mDialog == null) {
			mDialog = ConfirmDialog.create(WithdrawActivity.this);
			mDialog.setMessage("您还没设置支付密码,请去设置.");
			mDialog.setCancelText("取消");
			mDialog.setConfirmText("设置");
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					startActivity(new Intent(WithdrawActivity.this,
							SetPayPasswordActivityNew.class));
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	/**
	 * On the first call builds the coupon popup, seeds it with the "不使用提现券" row and requests page
	 * 1; later calls only show it again, keeping the rows loaded so far.
	 */
	private void showCouponSelector() {
		if (selectCouponPop == null) {
			selectCouponPop = new PopupWindow();
			LayoutInflater lfi = LayoutInflater.from(this);
			View selectView = lfi.inflate(R.layout.select_withdraw_coupon_layout, null);
			ImageView ivClose = (ImageView) selectView.findViewById(R.id.iv_close_coupon);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (selectCouponPop != null && selectCouponPop.isShowing()) {
						selectCouponPop.dismiss();
					}
				}
			});
			mCouponList = new ArrayList<HashMap<String, Object>>();
			
			// The fixed row has id 0 and priority 1, so it starts checked and selecting it sets
			// mCouponId to 0.
			Coupon3 common = new Coupon3();//"不使用提现券"
			common.setExpireTime("");
			common.setCreateTime("");
			common.setTitle("不使用提现券");
			common.setId(0);
			common.setPriority(1);
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("coupon_title", common.getTitle());
			hashMap.put("coupon_date", common.getExpireTime());
			hashMap.put("canUse", 1);
			
			hashMap.put("check_state", common.getPriority());
			hashMap.put("BEAN", common);
			mCouponList.add(hashMap);
			
			mCouponListView = (ListView) selectView.findViewById(R.id.can_content_view);
			mRefreshCoupon = (CanRefreshLayout) selectView.findViewById(R.id.refresh);
			mRefreshCoupon.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
			mRefreshCoupon.setRefreshEnabled(false);
			mRefreshCoupon.setLoadMoreEnabled(true);
			mRefreshCoupon.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
				
				@Override
				public void onLoadMore() {
					try {
						// Loads the next page only while pages remain; with 3 pages, pulls request
						// page 2 and then page 3, and a further pull only sends the refresh
						// message.
						if (mCurrentPageCoupon <= mMaxPageCoupon - 1) {
							mCurrentPageCoupon++;
							mClient.clearTargetView();
							requestCouponPage(mCurrentPageCoupon,WITHDRAW_COUPON);
						} else {
							mRefreshHandler.sendEmptyMessage(0);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			mCouponAdapter = new ItemBindingAdapter(WithdrawActivity.this, mCouponList, R.layout.coupon_list_item, 
					new String[] { "coupon_title", "coupon_date", "canUse", "check_state" }, 
					new int[] {R.id.tv_coupon_title, R.id.tv_coupon_date, R.id.can_use, R.id.tv_check_state});
			//view empty data
			LayoutInflater inflater = LayoutInflater.from(WithdrawActivity.this);
			View emptyView = inflater.inflate(R.layout.empty_layout, null);
			ViewGroup pviewGroup = (ViewGroup) mCouponListView.getParent();
			pviewGroup.addView(emptyView);

			mCouponListView.setEmptyView(emptyView);
			mCouponListView.setAdapter(mCouponAdapter);
			
			mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Marks only the tapped row with priority 1 and all others 0, then stores its
					// id and shows its title in the coupon row.
					Coupon3 coupon = (Coupon3) mCouponList.get((int) id).get("BEAN");
					
					for (int i = 0; i < mCouponList.size(); i ++) {
						HashMap<String, Object> hashMap = mCouponList.get(i);
						Coupon3 coupon2 = (Coupon3) mCouponList.get(i).get("BEAN");
						if (i == (int)id) {
							coupon2.setPriority(1);
						} else {
							coupon2.setPriority(0);
						}
                        hashMap.put("check_state",coupon2.getPriority());
					}
					selectCouponPop.dismiss();
					mCouponId = coupon.getId();
					tvSelectWithdrawCoupon.setText(coupon.getTitle());
				}
			});
			
			Display display = getWindowManager().getDefaultDisplay();
			selectCouponPop.setWidth(display.getWidth());
			selectCouponPop.setHeight(display.getHeight());
			selectCouponPop.setFocusable(true);
			selectCouponPop.setOutsideTouchable(true);
			selectCouponPop.setContentView(selectView);
			
			requestCouponPage(mCurrentPageCoupon, WITHDRAW_COUPON);
		}
		selectCouponPop.showAtLocation(rlCouponLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Routes a tunnel 4 withdrawal: with no pay password it offers to set one; if a password is
	 * needed it opens the pad and keeps confirm for it; otherwise it posts at once with confirm
	 * "1" or "0".
	 */
	private void submitWithdraw(boolean confirm) {
		User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
		if (user.getHavePayPassword() == 0) {
			gotoAddPayPassword();
		} else if (user.getNeedPayPassword() == 1) {
			mPwdConfirm = confirm;
			showPayPasswordInput();
		} else {
			mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(ApiUrls.withdrawPage);
            mClient.setTargetView(mButton);
            mClient.createParams();
            mClient.setTag(Withdraw);
            mClient.addParam("amount", payMoney);
            mClient.addParam("token", UserSession.token);
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("type", "" + mWithdrawType);
            mClient.addParam("tunnel", "" + mBankCard.getTunnel());
            if (isNeedMore()) {
            	mClient.addParam("provinceCode", mCityTools.getProvinceCode(shen));
            	mClient.addParam("cityCode", mCityTools.getCityCode(shen, shi));
            	String bankName = mBankEdit.getText().toString().trim();
                mClient.addParam("bankBranch", bankName);
            }
            if(mWithdrawType == 0) {
                mClient.addParam("withdrawCouponId", "" + mCouponId);
            }
            if (confirm) {
            	mClient.addParam("confirm", "1");
            } else {
            	mClient.addParam("confirm", "0");
            }
            mClient.doPost();
		}
	}

    /**
     * Calls a() and b() on mRefreshCoupon once the coupon list view exists; before the selector
     * opens, messages do nothing.
     */
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCouponListView != null) {
                mRefreshCoupon.a();
                mRefreshCoupon.b();
            }
        }
    }
	
	/**
	 * The reply arrives under the given tag, which every caller sets to WITHDRAW_COUPON.
	 */
	private void requestCouponPage(int page, int type) {
		mClient.doGet(ApiUrls.withdrawCouponListUrl(page), type);
	}
}
