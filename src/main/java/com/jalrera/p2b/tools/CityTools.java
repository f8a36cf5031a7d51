/*
 * Reads the "city" asset, a JSON array of objects with city, code and province keys, into static
 * maps on the first getInstance call, then answers lookups from those maps. Rows with an empty
 * city give a province's code; every other row is added to its province's list. All state is
 * static, so every caller shares one loaded copy, and getInstance must run before any lookup.
 */
package com.jalrera.p2b.tools;

import android.content.Context;

import com.jalrera.p2b.bean.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityTools {

	private static CityTools tools;

	private CityTools() {

	}

	/**
	 * Only the first call loads data; later calls ignore the context they pass.
	 */
	public static CityTools getInstance(Context mContext) {
		if (tools == null) {
			tools = new CityTools();
			createCityMap(mContext);
		}
		return tools;
	}

	/**
	 * Built once from the map keys and then cached, so the order follows HashMap iteration, not
	 * the order in the asset.
	 */
	public String[] getProvince() {
		if (Province == null) {
			Province = new String[mCityMap.size()];
			int i = 0;
			for (Map.Entry<String, ArrayList<City>> entry : mCityMap.entrySet()) {
				Province[i] = entry.getKey();
				i++;
			}
		}
		return Province;
	}

	/**
	 * The province must be a key of the map; for any other name the list is null and list.size()
	 * throws.
	 */
	public String[] getCity(String province) {
		ArrayList<City> list = mCityMap.get(province);
		String[] city = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			City bean = list.get(i);
			city[i] = bean.getCity();
		}
		return city;
	}

	public String getProvinceCode(String province) {
		return provinceCode.get(province);
	}

	/**
	 * Returns "" when no city in the province matches; an unknown province throws as in getCity.
	 */
	public String getCityCode(String province, String city) {
		ArrayList<City> list = mCityMap.get(province);
		for (City mCity : list) {
			if (mCity.getCity().equals(city)) {
				return mCity.getCode();
			}
		}
		return "";
	}

	private static HashMap<String, ArrayList<City>> mCityMap;
	private static String[] Province;
	private static HashMap<String, String> provinceCode;

	private static HashMap<String, ArrayList<City>> createCityMap(
			Context mContext) {
		mCityMap = new HashMap<String, ArrayList<City>>();
		try {
			Scanner mScanner = new Scanner(mContext.getAssets().open("city"),
					"UTF-8");

			// The "\\A" delimiter matches only at input start, so next() returns the whole asset
			// as one string; an empty asset throws and lands in the catch.
			String text = mScanner.useDelimiter("\\A").next();
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				String city = json.optString("city");
				String code = json.optString("code");
				String province = json.optString("province");
				City bean = new City();
				bean.setCity(city);
				bean.setCode(code);
				bean.setProvince(province);

				// 获取省级市编码
				if (city.equals("")) {
					if (provinceCode == null)
						provinceCode = new HashMap<String, String>();
					provinceCode.put(province, code);
				} else {
					// Creates the province's list on its first city and appends later cities in
					// file order.
					ArrayList<City> list = mCityMap.get(province);
					if (list == null) {
						list = new ArrayList<City>();
						list.add(bean);
						mCityMap.put(province, list);
					} else
						list.add(bean);
				}
			}
			mScanner.close();
			return mCityMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
