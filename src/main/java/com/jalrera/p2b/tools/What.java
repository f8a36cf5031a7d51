/*
 * Gathers string keys for Intent extras and stored values, three negative gesture-password result
 * codes, and broadcast action names for the index, register and forget flows. Tools sends
 * Recevier_Index_Click_Menu with the CLICK and TYPE extras, and Recevier_Index_Red_Count with a
 * COUNT extra. Apart from DEVICE_TOKEN and the gesture codes, the fields are not final, so any
 * code can reassign them. Senders and receivers match only while they read the same value.
 */
package com.jalrera.p2b.tools;

import com.synero.tools.common.IWhat;

public class What extends IWhat {
    public static String CLASS = "CLASS";
    public static String CLICK = "CLICK";
    public static String PHONE = "PHONE";
    public static String CODE = "CODE";
    public static String RATE = "RATE";
    public static String START = "START";
    public static String MONEY_ADD = "MONEY_ADD";
    public static String MONEY_DEC = "MONEY_DEC";
    public static String END = "END";
    public static String TXT = "TXT";
    public static String TXT1 = "TXT1";
    public static String TXT2 = "TXT2";
    public static String TXT3 = "TXT3";
    public static String LOCK = "LOCK";
    public static String TOOLS = "TOOLS";
    public static String LOCK_KEY = "LOCK_KEY";
    public static String GESTURE_PASSWORD = "GESTURE_PASSWORD";
    public static String COOKIE = "COOKIE";
    public static String NUMBER = "NUMBER";
    public static String DAY = "DAY";
    public static String MONEY = "MONEY";
    public static String ID = "ID";
    public static String TYPE = "TYPE";
    /**
     * The stored key is IVEST, which differs from the field name ISIVEST.
     */
    public static String ISIVEST = "IVEST";
    public static final String DEVICE_TOKEN = "device_token";

    /**手势密码**/
    public static final int GestureClose = -1;//关闭程序
    public static final int GestureToIndex = -2;//跳转主页
    public static final int GestureToReturn = -3;//返回页面

    /**
     * 广播
     */
    public static String Recevier_Index_Click_Menu = "com.jalrera.index.click.menu";
    public static String Recevier_Index_Red_Count = "com.jalrera.index.count";
    public static String Recevier_Register_1 = "com.jalrera.index.register.1";
    public static String Recevier_Register_2 = "com.jalrera.index.register.2";
    public static String Recevier_Register_Result = "com.jalrera.index.register.result";
    public static String Recevier_Register_Success = "com.jalrera.index.register.success";

    public static String Recevier_forget_disMissLoading = "com.jalrera.index.forget.dismiss";
    public static String Recevier_forget_code_success = "com.jalrera.index.forget.code.success";
    public static String Recevier_forget_next_success = "com.jalrera.index.forget.next.success";
    public static String Recevier_forget_success="com.jalrera.index.forget.success";
    public static String Recevier_project_button="com.jalrera.project_button";

}
