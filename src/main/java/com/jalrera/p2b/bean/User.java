/*
 * Serializable snapshot of one account, built from a JSON object by JSONObjectToBean, which copies
 * each key into its field through the setter. The fields cover identity, bank card, balances,
 * earnings and permission flags, and several are int codes whose meanings appear on the field
 * comments. toString prints a selection of the fields for logging.
 */
package com.jalrera.p2b.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {
	/**
	 * 是否需要支付密码 0 不需要 1 需要
	 */
	private int needPayPassword;
	private int level;
	/**
	 * 默认有的银行卡
	 */
	private String bankCard;
	/**
	 * 短息条数
	 */
	private int messageCount;
	/**
	 * 总的投资账户金额
	 */
	private double totalAccount;
	/**
	 * 红包金额
	 */
	private double hongbaoAmount;
	/**
	 * 可用金额
	 */
	private double availableAmount;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 近七日收益
	 */
	private double weekAmount;
	/**
	 * 是否支持支付密码 1支持 0不支持
	 */
	private int havePayPassword;
	/**
	 * 真实名字,如果没有实名认证为空
	 */
	private String trueName;
	/**
	 * 邀请码输入次数 0代表没有激活 1-N 代表激活次数,激活不成功会返回激活失败信息
	 */
	private int yaoCount;
	/**
	 * 是否可以投标 0不可以 1可以
	 */
	private int status;
	/**
	 * 近30日收益
	 */
	private double monthAmount;
	/**
	 * 身份证号
	 */
	private String identityCard;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 是否认证 true 认证过 false 没认证过
	 */
	private boolean certification;
	/**
	 * 用户名 - 手机号
	 */
	private String username;
	/**
	 * 提款费率
	 */
	private double rate;
	/**
	 * 提款的次数 -1次数设置无线 0 表示不能提款 1,2,3提款次数
	 */
	private int withdrawTime;
	/**
	 * 绑定的银行卡张数
	 */
	private int bankCardCount;
	/**
	 * 用户id
	 */
	private int userId;
	/**
	 * 邀请码
	 */
	private String inviteCode;
	/**
	 * 体验金
	 */
	private double expMoney;
	/**
	 * 总资金
	 */
	private double totalAmount;
	/**
	 * 总投资
	 */
	private double investAmount;
	/**
	 * 昨日收益
	 */
	private double yesterdayAmount;

	public int getNeedPayPassword() {
		return needPayPassword;
	}

	public void setNeedPayPassword(int needPayPassword) {
		this.needPayPassword = needPayPassword;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public int getMessageCount() {

		return messageCount;
	}

	public double getTotalAccount() {
		return totalAccount;
	}

	public void setTotalAccount(double totalAccount) {
		this.totalAccount = totalAccount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public double getHongbaoAmount() {
		return hongbaoAmount;
	}

	public void setHongbaoAmount(double hongbaoAmount) {
		this.hongbaoAmount = hongbaoAmount;
	}

	public double getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getWeekAmount() {
		return weekAmount;
	}

	public void setWeekAmount(double weekAmount) {
		this.weekAmount = weekAmount;
	}

	public int getHavePayPassword() {
		return havePayPassword;
	}

	public void setHavePayPassword(int havePayPassword) {
		this.havePayPassword = havePayPassword;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getYaoCount() {
		return yaoCount;
	}

	public void setYaoCount(int yaoCount) {
		this.yaoCount = yaoCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getMonthAmount() {
		return monthAmount;
	}

	public void setMonthAmount(double monthAmount) {
		this.monthAmount = monthAmount;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isCertification() {
		return certification;
	}

	public void setCertification(boolean certification) {
		this.certification = certification;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getWithdrawTime() {
		return withdrawTime;
	}

	public void setWithdrawTime(int withdrawTime) {
		this.withdrawTime = withdrawTime;
	}

	public int getBankCardCount() {
		return bankCardCount;
	}

	public void setBankCardCount(int bankCardCount) {
		this.bankCardCount = bankCardCount;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public double getExpMoney() {
		return expMoney;
	}

	public void setExpMoney(double expMoney) {
		this.expMoney = expMoney;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(double investAmount) {
		this.investAmount = investAmount;
	}

	public double getYesterdayAmount() {
		return yesterdayAmount;
	}

	public void setYesterdayAmount(double yesterdayAmount) {
		this.yesterdayAmount = yesterdayAmount;
	}

	/**
	 * Returns null only when jo is null. Otherwise every field is set, and absent keys fall back
	 * to org.json defaults: 0 for int codes, NaN for double amounts, false for certification and
	 * an empty string for text.
	 */
	public static User JSONObjectToBean(JSONObject jo) {
		User re=null;
		// No key is required once jo is non-null. An empty object {} still yields a User whose
		// amounts are all NaN and whose int codes are all 0.
		if (jo != null) {
			re=new User();
			// optDouble also coerces numeric strings, so "1200.50" gives 1200.5, while a
			// non-numeric string gives NaN.
			re.setAvailableAmount(jo.optDouble("availableAmount"));
			re.setPhone(jo.optString("phone"));
			re.setWeekAmount(jo.optDouble("weekAmount"));
			re.setHavePayPassword(jo.optInt("havePayPassword"));
			re.setTrueName(jo.optString("trueName"));
			re.setYaoCount(jo.optInt("yaoCount"));
			re.setStatus(jo.optInt("status"));
			re.setMonthAmount(jo.optDouble("monthAmount"));
			re.setIdentityCard(jo.optString("identityCard"));
			re.setAvatar(jo.optString("avatar"));
			// optBoolean accepts a JSON boolean or the text "true" or "false" in any case.
			// Anything else, such as 1, gives false.
			re.setCertification(jo.optBoolean("certification"));
			re.setUsername(jo.optString("username"));
			re.setRate(jo.optDouble("rate"));
			// No range check is made, so -1 and any other int are stored exactly as sent.
			re.setWithdrawTime(jo.optInt("withdrawTime"));
			re.setBankCardCount(jo.optInt("bankCardCount"));
			// optInt coerces a numeric string too, so "42" is stored as 42.
			re.setUserId(jo.optInt("userId"));
			re.setInviteCode(jo.optString("inviteCode"));
			re.setExpMoney(jo.optDouble("expMoney"));
			// totalAmount is filled from the key "totalAmounts", not "totalAmount", so the
			// response must use the plural name for this field to be set.
			re.setTotalAmount(jo.optDouble("totalAmounts"));
			re.setInvestAmount(jo.optDouble("investAmount"));
			re.setYesterdayAmount(jo.optDouble("yesterdayAmount"));
			re.setHongbaoAmount(jo.optDouble("hongbaoAmount"));
			// Each key is read on its own, so the order of these setter calls has no effect, and
			// keys may appear in any order or not at all.
			re.setMessageCount(jo.optInt("messageCount"));
			re.setTotalAccount(jo.optDouble("totalAccount"));
			re.setBankCard(jo.optString("bankCard"));
			re.setLevel(jo.optInt("level"));
			// needPayPassword and havePayPassword are separate codes read from separate keys. A
			// value outside their documented 0 or 1 is stored unchanged, because nothing here
			// checks ranges.
			re.setNeedPayPassword(jo.optInt("needPayPassword"));
		}
		return re;
	}

	/**
	 * Builds a bracketed name=value list. It leaves out level, bankCard, totalAccount and
	 * needPayPassword, so any field that should show up in logs has to be appended here by hand.
	 */
	@Override
	public String toString() {
		return "User [availableAmount=" + availableAmount + ", phone=" + phone
				+ ", weekAmount=" + weekAmount + ", havePayPassword="
				+ havePayPassword + ", trueName=" + trueName + ", yaoCount="
				+ yaoCount + ", status=" + status + ", monthAmount="
				+ monthAmount + ", identityCard=" + identityCard + ", avatar="
				+ avatar + ", certification=" + certification + ", username="
				+ username + ", rate=" + rate + ", withdrawTime="
				+ withdrawTime + ", bankCardCount=" + bankCardCount
				+ ", userId=" + userId + ", inviteCode=" + inviteCode
				+ ", expMoney=" + expMoney + ", totalAmount=" + totalAmount
				+ ", investAmount=" + investAmount + ", yesterdayAmount="
				+ yesterdayAmount + ", hongbaoAmount=" + hongbaoAmount
				+ ", messageCount=" + messageCount + "]";
	}

}
