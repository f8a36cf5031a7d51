/*
 * Converts between JSONObject and bean objects by reflection. Each public setter or getter is
 * paired with a declared field whose lower-cased name, with any leading "is" removed, equals the
 * method name after its prefix. JSON keys are the field names as declared, so a field isFlag pairs
 * with setFlag, isFlag or getFlag and is stored under the key isFlag.
 */
package com.synero.tools.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * JSON解析工具，只处理类自身声明的字段
 */
public class JsonTools {
	
	/**
	 * Java开发的时候，需要JSONObject转换为Java对象
	 * @param clazz 要自定义转换出来的类
	 * @param json JSON对象
	 * @return Java对象
	 * @throws Exception 
	 */
	public static Object JSONObjectToJAVABean(Class clazz,JSONObject json) throws Exception{
		Method[] methods = clazz.getMethods();
		Field[] fields = clazz.getDeclaredFields();
		// Needs an accessible no-argument constructor; if there is none, the exception passes to
		// the caller.
		Object mClass = clazz.newInstance();
		String mFieldName = null ;
		for (Method method : methods) {
			if(method.getName().indexOf("set") == 0){
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					mFieldName = field.getName().toLowerCase();
					if(mFieldName.indexOf("is") == 0)
						mFieldName = mFieldName.substring(2);
					if(method.getName().toLowerCase().substring(3).equals(mFieldName)
							|| method.getName().toLowerCase().substring(3).equals(field.getName().toLowerCase())){
						Object obj ;
						try {
							obj = json.opt(field.getName());
							// A missing key leaves the setter uncalled, so the field keeps its
							// constructed default.
							if(obj != null)
								method.invoke(mClass, obj);
						} catch (Exception e) {
							// If the JSON value has the wrong type for the setter, the setter is
							// called again with an empty string; if that also fails, the exception
							// leaves the method.
							method.invoke(mClass, "");
						}
						break ;
					}
				}
			}
		}
		return mClass ;
	}
	
	
	/**
	 * 把对象转换成JSON
	 * @param clazzObject 要转换的对象
	 * @return JSON对象
	 * @throws Exception 
	 */
	public static JSONObject ClassToJsonObject(Object clazzObject) throws Exception{
		JSONObject json = new JSONObject();
		Class clazz = clazzObject.getClass() ;
		Method[] methods = clazz.getMethods();
		Field[] fields = clazz.getDeclaredFields();
		String mFieldName ;
		for (Method method : methods) {
			// getClass also has the "get" prefix but finds no field named class, so it adds
			// nothing.
			if(method.getName().indexOf("get") == 0 || method.getName().indexOf("is") == 0){
				// "is" 前缀长度为2，"get" 前缀长度为3
				int prefixLength = method.getName().indexOf("is") == 0 ? 2 : 3 ;
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					mFieldName = field.getName().toLowerCase();
					if(mFieldName.indexOf("is") == 0)
						mFieldName = mFieldName.substring(2);
					if(method.getName().toLowerCase().substring(prefixLength).equals(mFieldName)
							|| method.getName().toLowerCase().substring(prefixLength).equals(field.getName().toLowerCase())){
						Object resObject = method.invoke(clazzObject);
						// A null getter result is written as an empty string, so every matched
						// field appears in the output.
						if(resObject != null)
							json.put(field.getName(), resObject);
						else
							json.put(field.getName(), "");
						break ;
					}
				}
			}
		}
		return json ;
	}
}
