// Stand-in for the LianLian pay SDK's BaseHelper: the order's content to sign.
package com.yintong.pay.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class BaseHelper {

	/** The order's non-empty fields but sign, as key=value pairs sorted by key and joined by &. */
	public static String sortParam(PayOrder order) {
		Map<String, String> params = new TreeMap<>();
		try {
			for (Field field : PayOrder.class.getDeclaredFields()) {
				if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
						|| "sign".equals(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				String value = (String) field.get(order);
				if (value != null && value.length() > 0) {
					params.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(e.getKey()).append('=').append(e.getValue());
		}
		return content.toString();
	}
}
