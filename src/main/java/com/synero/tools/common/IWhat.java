/*
 * Central list of constants. The int codes are Message.what values for HTTP and UI events, and
 * each code is distinct in the range -15 to -1, so handlers can switch on them without clashing;
 * any new code must avoid these values. The String constants are keys for Bundle arguments and
 * Intent extras.
 */
package com.synero.tools.common;

/**
 * Handler的statck 标识key 统一入口
 */
public class IWhat {

	/** HTTP请求成功 */
	public static final int MESSAGE_HTTP_SUCCESS = -3 ;
	/** HTTP请求失败，没有网络 */
	public static final int MESSAGE_HTTP_NONETWORK = -4 ;
	/** HTTP请求中间异常发生 */
	public static final int MESSAGE_HTTP_EXCEPTION = -5 ;
	/** 刷新列表 */
	public static final int MESSAGE_REFRESH_LISTVIEW = -6 ;
	/** 加载界面Banner图片 */
	public static final int MESSAGE_LOAD_IMAGE = -7 ;
	/** HTTP请求开始 */
	public static final int MESSAGE_HTTP_START = -8 ;
	/** HTTP请求结果 */
	public static final int MESSAGE_HTTP_RESULT = -9 ;
	/** HTTP请求链接异常 */
	public static final int MESSAGE_HTTP_CONNECT_EXCEPTION = -10 ;
	/** 网络连接，状态码错误 */
	public static final int MESSAGE_HTTP_ERROR_CODE = -11 ;
	/** 刷新列表的头部 */
	public static final int MESSAGE_REFRESH_LISTVIEW_BY_TOP = -12 ;
	/** 刷新展示界面（图一帧结束） */
	public static final int MESSAGE_REFRESH_VIEW = -13 ;
	/** 请求数据，显示加载界面 */
	public static final int MESSAGE_HTTP_SHOW_LOADING_VIEW = -14 ;
	/** 请求数据结束，或HTTP请求错误，Loading界面消失 */
	public static final int MESSAGE_HTTP_DISMISS_VIEW = -15 ;
	/** 请求链接超时 */
	public static final int MESSAGE_HTTP_TIMEOUT = -2 ;
	/** 请求失败，链接404 */
	public static final int MESSAGE_HTTP_404 = -1 ;
	
	
	/**
	 * Each key string below equals the constant's own name; for example, URL is "URL".
	 */
	public static final String IMAGE = "IMAGE";
	public static final String PROMPT = "PROMPT";
	/** 序列化的对象  */
	public static final String OBJECT = "OBJECT" ;
	/** 类 */
	public static final String BEAN = "BEAN" ;
	/** 数组 */
	public static final String ARRAY = "ARRAY" ;
	public static final String NAME = "NAME";
	/**
	 * IFragmentAdapter puts each page's title under TITLE and its index under POSITION in the
	 * fragment arguments.
	 */
	public static final String TITLE = "TITLE" ;
	public static final String POSITION = "POSITION" ;
	/** 剩余量（数量 || 价格 ） */
	public static final String RESIDUAL = "RESIDUAL" ;
	public static final String MESSAGE = "MESSAGE" ;
	public static final String DESCRIPT = "DESCRIPT" ;
	public static final String KEY = "KEY" ;
	public static final String TEXT = "TEXT" ;
	public static final String VIEW = "VIEW" ;
	public static final String VALUE = "VALUE" ;
	public static final String TIME = "TIME" ;
	public static final String DATE = "DATE" ;
	public static final String TYPE = "TYPE" ;
	/** 往期结果，倒计时... */
	public static final String STATE = "STATE" ;
	/** 总的期次 */
	public static final String COUNT = "COUNT" ;
	public static final String ADDRESS_URL = "ADDRESS_URL" ;
	public static final String BUTTON = "BUTTON" ;
	public static final String MONEY = "MONEY" ;
	public static final String PROGRESS = "PROGRESS" ;
	/**
	 * SimpleBannerAdapter passes the banner link to the opened activity under this Intent extra.
	 */
	public static final String URL = "URL" ;
	/**
	 * Key for the layout id that IFragmentAdapter puts in each fragment's arguments.
	 */
	public static final String LAYOUT = "LAYOUT" ;
	/** 编码 */
	public static final String CHARSET = "CHARSET" ;
	/** 参数k-v 相对应 */
	public static final String PARAMS = "PARAMS" ;
	public static final String LISTENER = "LISTENER" ;
	/** HTTP请求方式 */
	public static final String METHOD = "METHOD" ;
}
