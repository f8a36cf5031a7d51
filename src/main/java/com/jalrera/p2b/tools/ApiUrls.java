/*
 * Builds the absolute server addresses the app calls, either as constants or as small methods that
 * splice their arguments into a query string. Most methods append one of three shared suffix
 * helpers, appVersionParams, appVersionTokenParams or questionParams. These read
 * AppUtils.appVersion and the static UserSession.token at call time, so a URL built after login
 * carries the token and one built before login does not. Fields whose initializers call those
 * helpers or read AppUtils.appVersion are evaluated once, when the class is first initialized, and
 * keep the version and token state of that moment. Many list methods end with an empty page=
 * parameter that the caller completes with a page number.
 */
package com.jalrera.p2b.tools;

import com.jalrera.p2b.account.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * All members are static and the class keeps no state of its own; every changing part of a URL
 * comes from AppUtils.appVersion, UserSession.token or AppUtils.isLoggedIn().
 */
public class ApiUrls {

    /**
     * Root for every path below except the protocol, register agreement and guide image addresses,
     * which spell out their own hosts.
     */
    public static final String baseUrl = "https://app.lending.example";

    /**投资页*/
    public static final String investPage = baseUrl + "/investment/invest";
    /**红包页*/
    public static final String hongbaoListPage = baseUrl + "/hongbao/investmentHongbaoList";
    /**投资可使用加息券列表*/
    public static final String couponListPage = baseUrl + "/coupon/investmentRateCouponList";
    /**安全保障*/
    public static final String safePage = baseUrl + "/safe";

    public static final String messageMarkAllReadPage = baseUrl + "/message/allUpdate";//直接更新全部已读
    public static final String noticeMarkAllReadPage = baseUrl + "/notice/allReadNotice";//直接更新全部已读

    /**账户中心链接生成地址*/
    public static final String accountUrlPrefix = baseUrl + "/account/getAccountUrl?token=";

    /**删除收货地址*/
    public static final String deleteAddressPage = baseUrl + "/user/deleteAddress";

    /**新加入项目页*/
    public static final String productInvestPage  = baseUrl + "/product/invest";
    /**退出项目页*/
    public static final String exitProductPage = baseUrl + "/product/exitProduct";

    private static final int defaultFlag = 1;
    // 协议
    public static final String protocolPage = "http://m.lending.example/protocol";
    /** 注册时 用户协议*/
    public static final String registerAgreementPage = "http://static.lending.example/app/register_agreement.html";

    /** 新手引导图片地址*/
    public static final String guideImageUrl = "http://app.lending.example/upload/guide.png";

    /**签到页*/
    public static final String signedPage = baseUrl + "/user/signed";
    /**修改绑定手机步骤1*/
    public static final String editPhone1Page = baseUrl + "/user/editPhone1";
    /**修改绑定手机步骤2*/
    public static final String editPhone2Page = baseUrl + "/user/editPhone2";
    /**修改绑定手机步骤3*/
    public static final String editPhone3Page = baseUrl + "/user/editPhone3";
    /**注册1*/
    public static final String regist1Page = baseUrl + "/user/regist1";
    /**注册2*/
    public static final String regist2Page = baseUrl + "/user/regist2";
    /**绑定银行卡*/
    public static final String bindCardPage = baseUrl + "/account/bind/card";
    /**绑卡短信*/
    public static final String bindCardMessagePage = baseUrl + "/account/bindCard/message";
    /**身份证绑卡*/
    public static final String identityAndBindCardPage = baseUrl + "/account/identityAndBindCard";
    /**绑卡*/
    public static final String bindCardSubmitPage = baseUrl + "/account/bindCard";
    /**绑定银行卡短信*/
    public static final String bindCardSmsPage = baseUrl + "/account/bind/card/message";
    /**实名认证*/
    public static final String identityAuthenticationPage = baseUrl + "/account/identityAuthentication";
    /**抽奖*/
    public static final String lotteryUsePage = baseUrl + "/lottery/use";
    /**二维码*/
    public static final String qrcodePage = baseUrl + "/qrcode";
    /**开通支付密码*/
    public static final String setPayPasswordPage = baseUrl + "/user/setpaypassword";
    /*重置支付密码*/
    public static final String mobilePayPasswordPage = baseUrl + "/user/mobilepaypassword";
    /**重设支付密码*/
    public static final String goPayPasswordPage = baseUrl + "/assets/goPayPassword";
    public static final String redeemPage = baseUrl + "/assets/redeem";
    /**修改登录密码*/
    public static final String setPasswordPage = baseUrl + "/user/setpassword";
    /**保存定期项目投资*/
    public static String saveRegularInvestmentPage = baseUrl + "/project/saveRegularProjectInvestment";
    /**通道*/
    public static String saveTunnelPage = baseUrl + "/save/tunnel";
    /**登陆*/
    public static String loginPage = baseUrl + "/user/login";
    /**充值页*/
    public static String toRechargePage = baseUrl + "/assets/toRecharge";
    /**购买债权页*/
    public static String buyCreditorPage = baseUrl + "/project/buyCreditor";
    /**使用红包*/
    public static String hongbaoUsePage = baseUrl + "/hongbao/use";
    /**使用加息券*/
    public static String couponUsePage = baseUrl + "/coupon/use";
    /**提现页*/
    public static String withdrawPage = baseUrl + "/assets/withdraw";
    /**新提现*/
    public static String withdrawNewPage = baseUrl + "/assets/withdrawNew";
    /** 保存债权 */
    public static String saveCreditorAssignmentPage = baseUrl + "/project/saveCreditorAssignment";
    /** 设置昵称 */
    public static String editUserNamePage = baseUrl + "/user/editUserName";
    /**意见反馈*/
    public static String feedbackAddPage = baseUrl + "/feedback/add";
    /**忘记登陆密码1*/
    public static String getBackPassword2Page = baseUrl + "/user/getBackPassword2";
    /**忘记登陆密码2*/
    public static String getBackPassword3Page = baseUrl + "/user/getBackPassword3";
    /**富有支付页*/
    public static String rechargeFuiouPage = baseUrl + "/assets/recharge/fuiou";
    /**富有支付验证失败，重新获取验证码*/
    public static String rechargeFuiouResendPage = baseUrl + "/assets/recharge/fuiou/resend";
    /**新充值入口页*/
    public static String rechargeEntryPage = baseUrl + "/assets/toRecharge";
    /**新充值页*/
    public static String rechargeNewPage = baseUrl + "/assets/rechargeNew";
    /**充值短信 */
    public static String rechargeSinaMessagePage = baseUrl + "/assets/recharge/sina/message";
    /**充值状态刷新*/
    public static String confirmRechargePage = baseUrl + "/assets/confirmRecharge";
    /**充值*/
    public static String rechargeSinaPage = baseUrl + "/assets/recharge/sina";
    /**按订单查询状态*/
    public static String statusByOrderPage = baseUrl + "/assets/getStatusByOrder";
    /**恢复默认皮肤*/
    public static String skinRevivificationPage = baseUrl + "/user/revivification/skin";
    /**消息更新*/
    public static String messageUpdatePage = baseUrl + "/message/update";

    /**
     * 获取发送验证码
     * @param phone 手机号
     * @param type 类型
     * @return
     */
    public static String sendCodeUrl(String phone, int type){
        // The phone number and type go into the query exactly as passed, and the version is read
        // at call time; unlike most builders here, no token is added even when a user is logged
        // in.
        return baseUrl + "/user/sendcode?phone=" + phone + "&appVersion=" + AppUtils.appVersion + "&type=" + type;
    }

    /**首页投资项目*/
    public static String homeProjectUrl(){
        // Example: with version V and token T the result ends in
        // /project/homeproject?&appVersion=V&type=1&token=T, since the helper's leading & comes
        // straight after the ?.
        return baseUrl + "/project/homeproject?" + appVersionParams();
    }

    /**查询还款计划*/
    public static String paybackInfoUrl(String date){
        // date is appended as given and the helper's leading & separates it from the version,
        // giving date=D&appVersion=V&type=1 when logged out.
        return baseUrl + "/investment/getPaybackInfo?date="+date + appVersionParams();
    }

    /**债券转让列表*/
    public static final String creditorListUrl() {
        // Returns a prefix that ends in page=, so the caller appends the page number, e.g.
        // creditorListUrl() + 2 asks for page 2.
        return baseUrl + "/project/queryCreditorList?" + appVersionParams() + "&page=";
    }
    public static final String creditorDetailUrl(int id) {
        return baseUrl + "/project/queryCreditorDetail?id=" + id + appVersionParams();
    }
    public static final String regularProjectDetailUrl(int id){
        return baseUrl + "/project/regularProjectDetails?id=" + id + appVersionParams();
    }

    /**我要卖出列表*/
    public static final String creditorAssignmentListUrl(int status){
        // status is placed before the open page= so that the page number the caller appends last
        // becomes the page value.
        return baseUrl + "/project/queryCreditorAssignmentList?" + appVersionParams() + "&status=" + status + "&page=";
    }

    /**用户中心*/
    public static String userHomeUrl(){
        return baseUrl + "/user/home?" + appVersionParams();
    }

    /**发现*/
    public static String findListUrl(){
        return baseUrl + "/find/findList?"+appVersionParams();
    }

    /**优惠券列表*/
    public static String couponListUrl(int status){
        return baseUrl + "/coupon/list?"+appVersionParams()+"&status="+status + "&page=";
    }
    /**投资体验明细 */
    public static String expDetailUrl(){
        return baseUrl + "/investment/exp/detail?" + appVersionParams() + "&page=";
    }
    /**投资收益*/
    public static String interestDetailUrl(){
        return baseUrl + "/investment/interest/detail?" + appVersionParams();
    }

    /**用户信息详情*/
    public static String userDetailUrl(){
        return baseUrl + "/user/detail?" + appVersionParams();
    }

    /**资产总览*/
    public static String userAssetsUrl(){
        return baseUrl + "/assets/userAssets?" + appVersionParams();
    }
    /**累计收益*/
    public static String accumulatedIncomeUrl(){
        return baseUrl + "/assets/accumulatedIncome?" + appVersionParams();
    }
    /**债权转让明细*/
    public static String creditorAssignmentAssetsUrl(){
        return baseUrl + "/project/queryCreditorAssignmentAssets?" + appVersionParams() + "&page=";
    }

    /**当前持有债权*/
    public static String currentCreditorListUrl(){
        return baseUrl + "/project/queryCurrentCreditorList?" + appVersionParams() + "&page=";
    }

    public static String currentCreditorListBySourceUrl(int source){
        // Same path as currentCreditorListUrl, but source is the first parameter, so the query
        // starts with source= and the suffix's leading & follows its value.
        return baseUrl + "/project/queryCurrentCreditorList?source=" + source + appVersionParams() + "&page=";
    }

    /*债权转让资产详情*/
    public static String creditorAssignmentAssetsDetailUrl(int id){
        return baseUrl + "/project/queryCreditorAssignmentAssetsDetail?id=" + id + appVersionParams();
    }
    /**定期列表*/
    public static String regularListUrl(){
        return baseUrl + "/project/regularList?" + appVersionParams();
    }
    /**定期项目列表*/
    public static String regularProjectListUrl(int page){
        // Unlike the open-ended list builders, the page number is passed in and placed last.
        return baseUrl + "/project/regularProjectList?" + appVersionParams() + "&page=" +page;
    }

    /**
     * 投资列表
     * @param page
     * @param tabType
     * @return
     */
    public static String projectListUrl(int page,String tabType){
        // tabType is inserted as given, then the page; page 3 with tab X gives
        // ...&tabType=X&page=3 after the shared suffix.
        return baseUrl + "/project/list?" + appVersionParams() + "&tabType=" +tabType+"&page="+page;
    }


    /**
     * 我的计划列表
     * @param page
     * @param status
     * @param orderBy
     * @return
     */
    public static String myCurrentUrl(int page, int status,int orderBy){
        return baseUrl + "/project/myCurrent?" + appVersionParams() + "&page=" + page +"&status="+status+"&orderBy="+orderBy;
    }
    /**
     * 我的计划详情
     */
    public static String myCurrentDetailUrl(int investmentId){
        return baseUrl + "/project/myCurrent/detail?"+appVersionParams()+"&investmentId="+investmentId;
    }

    /**债券转让详情*/
    public static String creditorDetailById(int id) {
        // Builds exactly the same string as creditorDetailUrl for the same id.
        return baseUrl + "/project/queryCreditorDetail?id=" + id + appVersionParams();
    }
    /*项目详情*/
    public static String projectDetailUrl(int id) {
        // Unlike the shared helpers, this chooses on AppUtils.isLoggedIn() instead of testing
        // UserSession.token, and neither branch adds type=1.
        if(!AppUtils.isLoggedIn()) {
            return baseUrl + "/project/detail?" + "page=" + id + "&appVersion=" + AppUtils.appVersion;
        }else{
            return baseUrl + "/project/detail?" + "page=" + id + "&appVersion=" + AppUtils.appVersion  + tokenParam();
        }
    }

    /**
     * 首页
     * @param deviceToken
     * @return
     */
    public static String homeUrl(String deviceToken) {
        // deviceToken is the first query parameter and is placed as given, ahead of the version
        // and session-token suffix.
        return baseUrl + "/home?deviceToken=" + deviceToken + appVersionParams();
    }

    /**
     * 签到状态检查
     */
    public static String signedCheckUrl() {
        return baseUrl + "/user/signed/check?" + appVersionParams();
    }
    public static String signedListUrl(String date) {
        return baseUrl + "/user/signed/list?date=" + date + appVersionParams();
    }
    public static String signedListNewUrl(String date) {
        return baseUrl + "/user/signed/listNew?date=" + date + appVersionParams();
    }
    public static String commissionListUrl(int page){
        // page comes first, so the suffix's leading & follows it, e.g.
        // /ui/commission/list?page=1&appVersion=V&type=1 when logged out.
        return baseUrl + "/ui/commission/list?page=" + page + appVersionParams();
    }
    public static String commissionUrl(){
        // questionParams supplies the ? itself because this path has no other parameters; logged
        // in with token T it yields /ui/commission?appVersion=V&token=T.
        return baseUrl + "/ui/commission" + questionParams();
    }
    public static String codeUrl(){
        return baseUrl + "/ui/code" + questionParams();
    }
    public static String signedAwardListUrl(int page){
        return baseUrl + "/user/signed/signedAwardList?page=" + page + appVersionParams();
    }

    /**
     * Appends the token as it is at call time and performs no null check itself; every caller in
     * this class first tests UserSession.token or the login state.
     */
    public static String tokenParam(){
        return "&token="+UserSession.token;
    }

    /** 版本号与type=1，已登录时附带token */
    public static String appVersionParams(){
        // Reads the token on every call instead of caching it, so the same builder returns
        // different strings before and after login: a null token gives &appVersion=V&type=1, and
        // token T adds &token=T.
        if(UserSession.token != null){
            return "&appVersion="+ AppUtils.appVersion + "&type=1"+ tokenParam();
        }else{
            return "&appVersion="+ AppUtils.appVersion + "&type=1";
        }
    }

    /** 版本号，已登录时附带token */
    public static String appVersionTokenParams(){
        if(UserSession.token != null){
            return "&appVersion="+ AppUtils.appVersion + tokenParam();
        }else{
            return "&appVersion="+ AppUtils.appVersion;
        }
    }

    /** 以?开头的版本号参数，已登录时附带token */
    public static String questionParams(){
        // Starts with ? instead of &, so it must form the whole query, as it does in commissionUrl
        // and codeUrl.
        if(UserSession.token != null){
            return "?appVersion="+ AppUtils.appVersion + tokenParam();
        }else{
            return "?appVersion="+ AppUtils.appVersion;
        }
    }

    /**
     * Built once by questionParams at class initialization, so its token part reflects the session
     * at that moment; registActivityUrl below builds the same path at call time with no token.
     */
    public static final String registActivityPage = baseUrl + "/user/regist/activity" + questionParams();

    public static String registActivityUrl(){
        return baseUrl + "/user/regist/activity?appVersion="+AppUtils.appVersion;
    }

    public static String  checkBankCardUrl(String cardnumber){
        return baseUrl + "/account/checkBankCard?cardnumber="+cardnumber + appVersionParams();
    }

    /**
     * Both splash addresses are fixed at class initialization and name the parameter version
     * rather than appVersion; they differ only in the type value.
     */
    final static public String splashHomeUrl = baseUrl + "/splash?type=0&version=" + AppUtils.appVersion;
    final static public String splashType2Url = baseUrl + "/splash?type=2&version=" + AppUtils.appVersion;
    /*银行卡管理*/
    public static String cardManageUrl(){
        return baseUrl + "/account/cardmanage?" +appVersionParams();
    }
    /**可用银行列表*/
    final static public String availableBankListUrl = baseUrl + "/account/getAvailableBankList?appVersion="+AppUtils.appVersion+"&type=1";
    /**摇一摇*/
    public static String toYaoYaoUrl(){
        return baseUrl + "/lottery/toYaoYao?" + appVersionParams();
    }
    /**摇一摇记录*/
    public static final String yaoRecordUrl(int page) {
        // page is passed in and placed first, ahead of the shared suffix, instead of being left
        // open.
        return baseUrl + "/lottery/yao/record?page=" + page + appVersionParams();
    }
    /**红包列表*/
    public static String hongbaoListUrl(int status,int type){
        return baseUrl + "/hongbao/list?status=" + status + "&type=" + type + appVersionParams() + "&page=";
    }

    public static String hongbaoListWithTokenUrl(int status,int type){
        // Uses appVersionTokenParams, which adds no type=1, so the caller's type is the only type
        // value in the query.
        return baseUrl + "/hongbao/list?status=" + status + "&type=" + type + appVersionTokenParams() + "&page=";
    }

    public static String withdrawCouponListUrl(int page){
        return baseUrl + "/withdrawCoupon/list?type=1"+appVersionParams()+"&page="+page;
    }
    /** 投资可使用的红包 */
    public static String investmentHongbaoListUrl(String amount,String projectId,String  hongbaoType,String page){
        // All four arguments are strings inserted as given after the shared suffix; here page is
        // supplied rather than left open.
        return baseUrl + "/hongbao/investmentHongbaoList?" + appVersionParams()+ "&amount=" + amount + "&projectId=" + projectId + "&hongbaoType=" + hongbaoType + "&page=" + page;
    }
    /**游戏横幅列表*/
    final static public String gameBannerListUrl = baseUrl + "/lottery/gameBannerList?" + appVersionParams();
    /**提现提示*/
    final static public String promptListUrl = baseUrl + "/getPromptList?title=" +"活期提现"+ appVersionParams();

    //划转列表
    public static String tradeListUrl(int type){
        // type leads and page is left open after the suffix, so callers append the page number.
        return baseUrl + "/investment/trade?type=" + type + appVersionParams() + "&page=";
    }
    //划转详情
    public static String  tradeDetailUrl(int id){
        return baseUrl + "/investment/trade/detail?id=" + id + appVersionParams();
    }
    /**系统公告*/
    public static String noticeListUrl(){
        return baseUrl + "/notice/list?" + appVersionParams() + "&page=";
    }
    /**站内信*/
    public static String messageListUrl(){
        return baseUrl + "/message/list?" + appVersionParams() + "&page=";
    }
    /**启动页类型以及跳转页面*/
    public static String splashUrl(){
        return baseUrl + "/splash?type=1&&version=" + AppUtils.appVersion;
    }
    /**默认银行卡*/
    public static String defaultCardUrl(int source){
        return baseUrl + "/account/getDefaultCard?source=" + source + appVersionParams();
    }
    /**银行支行 cardId 用户银行卡ID cityCode：删选使用，选择城市对应的Code*/
    public static String bankBranchUrl(int cardId ,String cityCode, String keywords){
        // cardId and cityCode are inserted without encoding. Keywords are URL-encoded as UTF-8.
        return baseUrl + "/assets/withdraw/brabank?cardId="+cardId+"&keywords="+encodeParam(keywords)+"&cityCode="+cityCode + appVersionParams();
    }

    /**
     * Returns null for null input. URLEncoder turns spaces into + and percent-escapes reserved
     * characters as UTF-8 bytes, so "a b&c" becomes "a+b%26c"; every Java platform must support
     * UTF-8, so the catch that returns the raw value serves only as a fallback.
     */
    static String encodeParam(String value){
        if(value == null){
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    /**活动*/
    public static String activityListUrl(int status){
        // Writes its version parameter by hand, so neither type=1 nor a token is sent even when
        // logged in; the query ends with an open page=.
        return baseUrl + "/activity/list?appVersion=" + AppUtils.appVersion + "&status=" + status + "&page=";
    }
    /**头像编辑*/
    public static String avatarEditUrl(){
        return baseUrl + "/user/edit/avatar?" + appVersionParams();
    }
    /**意见反馈图片*/
    public static String feedbackPicUrl(){
        return baseUrl + "/feedback/add/pic?" + appVersionParams();
    }
    /**皮肤上传*/
    public static String skinUploadUrl(){
        return baseUrl + "/user/upload/skin?" + appVersionParams();
    }
    /**获取app版本信息*/
    public static String appVersionUrl(){
        return baseUrl + "/getAppVersion?appVersion=" + AppUtils.appVersion;
    }
    /** 分享链接 */
    public static String shareUrl(int type){
        // Carries only the type, with no version or token; shareWithParamsUrl adds the shared
        // suffix.
        return baseUrl + "/share?type="+type;
    }

    public static String shareWithParamsUrl(int type){
        return baseUrl + "/share?type="+type + appVersionParams();
    }

    /**提现记录 */
    public static String withdrawListUrl(){
        return baseUrl + "/assets/withdraw/list?" + appVersionParams()+"&page=";
    }

    public static String tabbarIconUrl(){
        // Sends a fixed type=1 and the version only, with no token.
        return baseUrl + "/tabbarIcon?type=1&appVersion=" + AppUtils.appVersion;
    }

    public static final String findAppNoticeUrl() {
        return baseUrl + "/find/findAppNotice?" +  appVersionParams();
    }
    /**新闻列表*/
    public static String newsListUrl(){
        return baseUrl + "/news/list?" +  appVersionParams()+"&page=";
    }
    /**定期产品查询*/
    public static String newRegularUrl(){
        return baseUrl + "/product/newRegular?" + appVersionParams();
    }
    /**定期产品列表*/
    public static String productListUrl(int page){
        return baseUrl + "/product/list?" + appVersionParams() +"&page="+page;
    }
    public static String productDetailUrl(int productId){
        return baseUrl + "/product/detail?" + appVersionParams() +"&productId="+productId;
    }
    /**产品投资列表*/
    public static String productInvestListUrl(int page,int status){
        return baseUrl + "/product/investList?" + appVersionParams() +"&page="+page+"&status="+status;
    }
    /**产品投资记录详情*/
    public static String productInvestDetailUrl(int investmentId){
        return baseUrl + "/product/investDetail?" + appVersionParams() +"&investmentId="+ investmentId;
    }
    /**产品投资记录详情-产品列表*/
    public static String productInvestDetailProjectListUrl(int page,int investmentId){
        return baseUrl + "/product/investDetailProjectList?" + appVersionParams() + "&page=" + page + "&investmentId=" + investmentId;
    }
    public static String productInvestDetailInvestListUrl(int investmentId,int status){
        // page is left open at the end, unlike productInvestDetailProjectListUrl, which takes it
        // as an argument.
        return baseUrl + "/product/investDetailIvestList?" + appVersionParams() + "&investmentId=" + investmentId + "&status=" + status + "&page=";
    }
    /**关于我们*/
    public static String aboutUsUrl(){
        return baseUrl + "/aboutus?" + appVersionParams();
    }
}
