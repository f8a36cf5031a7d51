/*
 * Builds a signed payment order for the yintong pay library from user, card and amount details;
 * one static call does the whole job.
 */
package com.jalrera.p2b.action;

import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.Md5Algorithm;
import com.yintong.pay.utils.PayOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayAction {

    public static PayOrder constructGesturePayOrder(String userid, String card, String username, String money,
                                                    String key, String md5, String no_order,String pay_back_url,String risk) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String timeString=dataFormat.format(date);
        PayOrder order = new PayOrder();
        // The partner business code, the goods name, the sign type, the validity value and the
        // modify flag are fixed. Only the values passed in vary between orders.
        order.setBusi_partner("101001");
        order.setNo_order(timeString);
        order.setDt_order(timeString);
        order.setName_goods("示例平台充值");// 支持中文
        order.setNotify_url(pay_back_url);
        order.setSign_type("MD5");
        order.setValid_order("100");
        order.setUser_id(userid);
        order.setId_no(card);
        // This replaces the timestamp set as no_order a few lines up, so the caller's no_order
        // becomes the order number. The timestamp stays only in dt_order.
        order.setNo_order(no_order);
        order.setAcct_name(username);
        order.setMoney_order(money);
        order.setRisk_item(risk);
        order.setFlag_modify("1");
        order.setOid_partner(key);
        // Signing comes last so that the signed content covers every field set above. Any setter
        // called after this point would not be covered by the signature.
        String content = BaseHelper.sortParam(order);
        String sign = Md5Algorithm.getInstance().sign(content, md5);
        order.setSign(sign);
        return order;
    }

}
