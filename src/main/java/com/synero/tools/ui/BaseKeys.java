package com.synero.tools.ui;

import com.synero.tools.common.IWhat;

/**
 * Intent extra and map keys shared by the screens (TYPE, MESSAGE, MONEY, BEAN... come from IWhat).
 * Paired names hold one value, so a sender using one spelling reaches a reader using the other.
 */
public class BaseKeys extends IWhat {
	/** read by RedPacketActivity / MyAssetsActivity; the senders put TYPE */
	public static final String EXTRA_TYPE = TYPE;
	/** read by TextActivity; MyCouponActivity puts EXTRA_CONTENT */
	public static final String CONTENT = MESSAGE;
	/** read by RedPacketActivity; the shake screens put MESSAGE */
	public static final String EXTRA_CONTENT = CONTENT;
	public static final String DAY = "DAY";
	public static final String ITEM_STATE = "ITEM_STATE";
}
