/*
 * Builds the server endpoint URLs the app calls, all rooted at HOST. Fixed endpoints are static
 * strings built once when the class loads. Endpoints that depend on the session are methods that
 * rebuild the URL on every call, so they pick up the current UserAction.Token. Those methods share
 * two suffix builders, VersionAndToken and VersionAndToken2, which read the token at call time.
 * Many list endpoints end in an empty page parameter, so a page number appended to the returned
 * string becomes its value.
 */
package com.jalrera.p2b.tools;

import com.jalrera.p2b.action.UserAction;

@SuppressWarnings({"ResultOfMethodCallIgnored", "SpellCheckingInspection"})
public class Host {
	// Sent as the type query parameter by BankList and VersionAndToken; VersionAndToken2 leaves it
	// out.
	private static final int AndroidType = 1;

	public static final String HOST = "https://app.lender.example";
	// COVER and SUCCESS differ only in the splash type value, 0 and 2; SafeNew builds the type=1
	// form on each call instead.
	public static final String COVER = HOST + "/splash?type=0&version=" + Tools.APP_VERSION;
	public static final String SUCCESS = HOST + "/splash?type=2&version=" + Tools.APP_VERSION;
	// Built once at class load, so it carries the app version and type but never a token.
	public static final String BankList = HOST + "/account/getAvailableBankList?appVersion=" + Tools.APP_VERSION + "&type=" + AndroidType;
	// 第一步注册
	public static final String RegisterByOne = HOST + "/user/regist1";
	// 第二步注册
	public static final String RegisterByTwo = HOST + "/user/regist2";
	// 忘记密码
	public static String FindPasswordBy2 = HOST + "/user/getBackPassword2";
	public static String FindPasswordBy3 = HOST + "/user/getBackPassword3";

	// Unlike the methods further down, these path-only URLs carry no version, type or token in the
	// query.
	public static String UserLogin = HOST + "/user/login";
	public static String UserComment = HOST + "/feedback/add";
	// Pay and PayToMessage hold the same URL.
	public static String Pay = HOST + "/assets/toRecharge";
	public static String PayToMessage = HOST + "/assets/toRecharge";
	public static String PayToMessageBySina = HOST + "/assets/recharge/sina/message";
	public static String PayToMessageConfirm = HOST + "/assets/confirmRecharge";
	public static String PayToMessageConfirmBySina = HOST + "/assets/recharge/sina";
	public static String Withdraw = HOST + "/assets/withdraw";
	public static final String QR = HOST + "/qrcode";
	public static String Tunnel = HOST + "/save/tunnel";
	public static String buyCreditor = HOST + "/project/buyCreditor";
	public static String RegularInvestment = HOST + "/project/saveRegularProjectInvestment";
	public static String CreditorAssignment = HOST + "/project/saveCreditorAssignment";
	// 修改用户昵称
	public static String EditUserNick = HOST + "/user/editUserName";
	public static String MessageUpdate = HOST + "/message/update";
	// 修改手机号
	public static final String ModifyPhone1 = HOST + "/user/editPhone1";
	public static final String ModifyPhone2 = HOST + "/user/editPhone2";
	public static final String ModifyPhone3 = HOST + "/user/editPhone3";
	// 修改用户头像
	public static String UserHead(){
		// Rebuilt on each call so the current token is included. Because VersionAndToken starts
		// with "&", the result reads ".../avatar?&appVersion=...".
		return Host.HOST + "/user/edit/avatar?" + VersionAndToken();
	}
	public static String RevivificationSkin = HOST + "/user/revivification/skin";
	public static String UserCommentUploadImage() {
		return HOST + "/feedback/add/pic?" + VersionAndToken();
	}
	
	// 获取APP更新信息
	public static String Update(){
		// Carries only the app version, never a token, so it works before login.
		return HOST + "/getAppVersion?appVersion=" + Tools.APP_VERSION;
	}
	// 上传皮肤
	public static String UploadSkin(){
		return HOST + "/user/upload/skin?" + VersionAndToken();
	}
	
	public static String getVCode(String Phone) {
		// Phone goes into the query exactly as given, without encoding.
		return HOST + "/user/sendcode?phone=" + Phone + "&appVersion=" + Tools.APP_VERSION;
	}
	// 用户主页
	public static String UserHome(){
		return HOST + "/user/home?" + VersionAndToken();
	}

	/**
	 * 首页债权项目列表接口
	 */
	public static String getHomeProject(){
		return  HOST + "/project/homeproject?" + VersionAndToken();
	}

	/**
	 * 查询定期项目列表New
	 * @param page		分页
	 * @return	String
	 */
	public static String RegularListNew(int page){
		// With version V and token T, page 2 gives
		// ".../regularProjectList?&appVersion=V&type=1&token=T&page=2".
		return HOST + "/project/regularProjectList?" + VersionAndToken() + "&page=" + page;
	}

	/**
	 * 定期项目回款情况
	 * @param time 日期
	 * @return	String
	 */
	public static String getPaybackInfo(String time){
		// The leading "&" of VersionAndToken separates date from the rest, so time "X" gives
		// "?date=X&appVersion=...".
		return HOST + "/investment/getPaybackInfo?date="+time + VersionAndToken();
	}

	/**
	 * 首页项目信息
	 *
	 * @param page 页码
	 */
	public static String ProjectListUrl(int page) {
		// Decides on Tools.isLogin rather than on a null token, and never adds the type parameter
		// that VersionAndToken would add.
		if (!Tools.isLogin()) {
			return HOST + "/project/detail?page=" + page
					+ "&appVersion=" + Tools.APP_VERSION;
		} else {
			return HOST + "/project/detail?page=" + page
					+ "&appVersion=" + Tools.APP_VERSION + "&token=" + UserAction.Token;
		}
	}

	@SuppressWarnings("SameParameterValue")
	public static String CouponList(int status) {
		// Ends in an empty page parameter: for status 1, appending 3 to the result yields
		// "...&status=1&page=3".
		return HOST + "/coupon/list?" + VersionAndToken() + "&status=" + status + "&page=";
	}

	/**
	 * 标志优惠券使用
	 */
	public static String CouponUse = HOST + "/coupon/use";

	// 使用红包
	public static String HongBaoUse = HOST + "/hongbao/use";

	public static String UserInfo(){
		return HOST + "/user/detail?" + VersionAndToken();
	}

	public static String getEra(){
		return HOST + "/investment/interest/detail?" + VersionAndToken();
	}
	
	public static String UserAssets(){
		return HOST + "/assets/userAssets?" + VersionAndToken();
	}

	/**
	 * 查询定期项目列表
	 * @return	String
	 */
	public static String RegularList(){
		return HOST + "/project/regularList?" + VersionAndToken();
	}

	// cityCode is concatenated without URL encoding; keyword is URL-encoded as UTF-8.
	public static String getBankName(int id, String cityCode, String keyword) {
		// Parameter order is cardId, keywords, cityCode, then the version, type and token from
		// VersionAndToken.
		return HOST + "/assets/withdraw/brabank?cardId=" + id
				+ "&keywords=" + ApiUrls.encodeParam(keyword)
				+ "&cityCode=" + cityCode
				+ VersionAndToken();
	}

	// 查询默认银行卡
	public static String getDefaultBankCard(int source) {
		return HOST + "/account/getDefaultCard?source=" + source + VersionAndToken();
	}
	
	/**
	 * 查询活动列表
	 * @param status	活动状态
	 * @return	String
	 */
	public static String getActivityList(int status){
		// Sends only version and status, with no token even when logged in, and ends in an empty
		// page parameter.
		return HOST + "/activity/list?appVersion=" + Tools.APP_VERSION + "&status=" + status + "&page=";
	}
	
	public static String CheckBankCard(String cardcode){
		// The card number goes into the query unencoded.
		return HOST + "/account/checkBankCard?cardnumber=" + cardcode + VersionAndToken();
	}
	// 获取签到列表
	public static String SignList(String date){
		return HOST + "/user/signed/list?date=" + date + VersionAndToken();
	}
	// 获取签到列表New
	public static String SignListNew(String date){
		return HOST + "/user/signed/listNew?date=" + date + VersionAndToken();
	}
	// 签到奖励列表
	public static String SignAwardList(int page){
		// page comes before the suffix here, unlike the list methods that end in "&page=".
		return HOST + "/user/signed/signedAwardList?page=" + page+ VersionAndToken();
	}
	// 查询用户银行卡列表
	public static String BankCardManager(){
		return HOST + "/account/cardmanage?" + VersionAndToken();
	}
	// 添加用户银行卡
	public static final String AddBankCard = HOST + "/account/bind/card";
	// 获取添加银行卡验证码
	public static final String GetAddBankCardVerifyCode = HOST + "/account/bind/card/message";

	public static final String BindCard = HOST + "/account/bindCard";
	public static final String BindCardVerifyCode = HOST + "/account/bindCard/message";
	public static final String VerifyIdCard = HOST + "/account/identityAuthentication";
	// 重置登录密码
	public static final String ResetLoginPassword = HOST + "/user/setpassword";

	// 摇一摇
	public static String Yaoyiyao() {
		return HOST + "/lottery/toYaoYao?" + VersionAndToken();
	}

	// 使用摇一摇
	public static final String YaoyiyaoToUse = HOST + "/lottery/use";

	// 查询交易列表
	@SuppressWarnings("SameParameterValue")
	public static String BusinessList(int status) {
		// status is sent as the first type parameter; VersionAndToken then appends its own type=1
		// after it.
		return HOST + "/investment/trade?type=" + status + VersionAndToken() + "&page=";
	}

	// 查询交易详情
	@SuppressWarnings("SameParameterValue")
	public static String BusinessInfo(int id) {
		return HOST + "/investment/trade/detail?id=" + id + VersionAndToken();
	}

	// 查询公告列表
	public static String Notice() {
		return HOST + "/notice/list?" + VersionAndToken() + "&page=";
	}

	// 查询用户消息列表
	public static String MyMessage() {
		return HOST + "/message/list?" + VersionAndToken() + "&page=";
	}

	// 我的红包列表
	@SuppressWarnings("SameParameterValue")
	public static String HongBaoList(int status, int type) {
		return HOST + "/hongbao/list?" + "status=" + status + "&type=" + type
				+ VersionAndToken() + "&page=";
	}

	/**
	 * 我的红包列表New
	 * @param status		状态
	 * @param type			类型
	 * @return	String
	 */
	public static String NewHongBaoList(int status,int type){
		// Same path as HongBaoList, but VersionAndToken2 adds no type=1, so the only type
		// parameter is the one passed in.
		return HOST + "/hongbao/list?" + "status=" + status + "&type=" + type + VersionAndToken2() + "&page=";
	}
	/**
	 * 查询现金红包可投资的债权项目列表接口
	 * @param amount		金额
	 * @param projectId		项目ID
	 * @param hongbaoType	红包类型
	 * @param page			页码
	 * @return	String
	 */
	public static String InvestXianjinHongbaoList(String amount,String projectId,String hongbaoType,String page){
		// All four values are strings concatenated unencoded after the version and token suffix.
		return HOST + "/hongbao/investmentHongbaoList?" + VersionAndToken() + "&amount=" + amount + "&projectId=" + projectId + "&hongbaoType=" + hongbaoType + "&page=" + page;
	}


	public static String andToken() {
		// Reads UserAction.Token at call time; a null token is concatenated as the text "null".
		return "&token=" + UserAction.Token;
	}

	public static String VersionAndToken() {
		// With token T this gives "&appVersion=V&type=1&token=T". A null token drops the token
		// part entirely, but an empty token string still yields "&token=".
		if (UserAction.Token != null) {
			return "&appVersion=" + Tools.APP_VERSION
					+ "&type=" + AndroidType + "&token=" + UserAction.Token;
		} else {
			return "&appVersion=" + Tools.APP_VERSION
					+ "&type=" + AndroidType;
		}
	}
	
	public static String VersionAndToken2() {
		if (UserAction.Token != null) {
			// Same shape as VersionAndToken without the type parameter: "&appVersion=V&token=T",
			// or only the version when the token is null.
			return "&appVersion=" + Tools.APP_VERSION	+ "&token=" + UserAction.Token;
		} else {
			return "&appVersion=" + Tools.APP_VERSION;
		}
	}

	public static String RegisterText() {
		return HOST + "/user/regist/activity?appVersion=" + Tools.APP_VERSION;
	}

	// Absolute URL on its own host rather than built from HOST.
	public static final String Protocol = "http://m.lender.example/protocol" ;

	@SuppressWarnings("SameParameterValue")
	public static final String AccountUrl = HOST + "/account/getAccountUrl?token=";

	public static final String MarkAsRead = HOST + "/message/allUpdate";

	public static final String DeleteAddress = HOST + "/user/deleteAddress";

	public static final String TouZi = HOST + "/investment/invest";

	public static final String HOME() {
		return HOST + "/home?" + VersionAndToken();
	}

	// Absolute image URL, not built from HOST.
	public static final String GUIDE = "http://app.lender.example/upload/guide.png";

	public static final String Signed = HOST + "/user/signed";

	public static String SignCheck(){
		return HOST + "/user/signed/check?"+VersionAndToken();
	}

	public static String Share(int type){
		// Share carries only type, while ShareByLogin below adds version, type=1 and token after
		// it.
		return HOST + "/share?type="+type;
	}

	public static String ShareByLogin(int type){
		return HOST + "/share?type="+type + VersionAndToken();
	}

	public static final String ResetPayPassword = HOST + "/user/setpaypassword";
	
	public static final String ResetPayPasswordByPhone = HOST + "/user/mobilepaypassword";
	
	public static final String Safe = HOST + "/safe";

	public static final String InvestmentHongbaoList = HOST + "/hongbao/investmentHongbaoList";

	public static String SafeNew() {
		// Built on each call, unlike COVER and SUCCESS, though it reads only APP_VERSION.
		return HOST + "/splash?type=1&&version=" + Tools.APP_VERSION;
	}
	
	public static String WithdrawRateList() {
		return Host.HOST + "/assets/withdraw/list?" + VersionAndToken() + "&page=";
	}


	/**
	 * 查询债权项目列表
	 * @return	String
	 */
	public static final String queryCreditorList() {
		// Ends in an empty page parameter for the page number to be appended.
		return HOST + "/project/queryCreditorList?" + VersionAndToken() + "&page=";
	}
	/**
	 * 查询债权项目详情
	 * @return	String
	 */
	public static final String queryProjectCreditorDetail(int id) {
		// Produces the same URL as queryCreditorDetail for the same id.
		return HOST + "/project/queryCreditorDetail?id=" + id + VersionAndToken();
	}

	/**
	 * 查询定期项目详情
	 * @return	String
	 */
	public static final String queryRegularDetail(int id){
		return HOST + "/project/regularProjectDetails?id=" + id + VersionAndToken();
	}

	/**
	 * 查询个人投的债权项目列表
	 * @return String
	 */
	@SuppressWarnings("SameParameterValue")
	public static final String CreditorAssignmentList(int status){
		// status follows the version and token suffix, and the page value is left empty.
		return HOST + "/project/queryCreditorAssignmentList?"+ VersionAndToken() + "&status=" + status + "&page=";
	}

	/**
	 * 查询债权项目详情URL
	 * @param id    项目ID
	 * @return  String
	 */
	public static String queryCreditorDetail(int id) {
		return HOST + "/project/queryCreditorDetail?id=" + id + VersionAndToken();
	}

	/**
	 * 体验金列表
	 * @return	String
	 */
	public static String ExpMoneyList() {
		// List URL with the session suffix and an empty trailing page parameter.
		return HOST + "/investment/exp/detail?" + VersionAndToken() + "&page=";
	}

	public static String queryCreditorAssignmentAssets() {
		return HOST + "/project/queryCreditorAssignmentAssets?"
				+ VersionAndToken() +"&page=";
	}

	public static String queryCreditorAssignmentAssetsDetail(int id) {
		return HOST + "/project/queryCreditorAssignmentAssetsDetail?id="+id
				+ VersionAndToken();
	}
}
