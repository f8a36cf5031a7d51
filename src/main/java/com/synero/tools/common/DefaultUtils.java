package com.synero.tools.common;

import com.synero.tools.R;

/**
 * 默认数据统一管理器
 */
public class DefaultUtils {
	
	/** 默认加载图片 */
	public static int default_image = R.drawable.icon_image_default;
	/** 默认加载错误图片 */
	public static int default_image_error = R.drawable.icon_image_error;
}
