/*
 * Loads a JSON array from the app asset named city into static lookup tables, then answers
 * province and city queries from them. getInstance must be called first, because only its first
 * call fills cityMap and provinceCodes, and every other method reads those static maps. Rows with
 * an empty city hold a province's own code. All other rows are grouped per province as ProjectLink
 * objects, with the city name in the title and the city code in the url.
 */
package com.jalrera.p2b.tools;

import android.content.Context;

import com.jalrera.p2b.bean.ProjectLink;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityManager {
    private CityManager(){

    }

    private static CityManager instance;
    /**
     * The check and the load are not synchronized. The map returned by loadCities is ignored here
     * because loadCities also assigns cityMap itself.
     */
    public static CityManager getInstance(Context context){
        if(instance == null){
            instance = new CityManager();
            loadCities(context);
        }
        return instance;
    }

    private static String[] provinceNames;
    public String[] getProvinceNames(){

        // Built only on the first call and then shared by every caller. The order is the HashMap's
        // iteration order, not the order of the file.
        if(provinceNames == null){
            provinceNames = new String[cityMap.size()];
            int index = 0;
            for (Map.Entry<String, ArrayList<ProjectLink>> entry : cityMap.entrySet()) {
                provinceNames[index] = entry.getKey();
                index++;
            }
        }

        return provinceNames;
    }

    public String[] getCityNames(String province){
        // The province must be a key of cityMap. Otherwise get returns null and temp.size() throws
        // NullPointerException.
        ArrayList<ProjectLink> temp = cityMap.get(province);
        String[] names = new String[temp.size()];
        for (int i=0;i<temp.size();i++){
            names[i] = temp.get(i).getTitle();
        }
        return names;
    }

    public String getProvinceCode(String province){
        // Only provinces whose asset row had an empty city have an entry here, so any other
        // province gives null.
        return provinceCodes.get(province);
    }

    /**
     * Linear scan by exact title match. Returns an empty string when no city matches.
     */
    public String getCityCode(String province, String cityName){
        for (ProjectLink link: cityMap.get(province)) {
            if(link.getTitle().equals(cityName)){
                return link.getUrl();
            }
        }
        return "";
    }

    private static HashMap<String, String> provinceCodes ;
    private static HashMap<String, ArrayList<ProjectLink>> cityMap;
    private static HashMap<String, ArrayList<ProjectLink>> loadCities(Context context) {
        cityMap = new HashMap<String, ArrayList<ProjectLink>>();
        try {
            InputStream is = context.getAssets().open("city");
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty asset makes next() throw, and the catch turns that
            // into a null return.
            Scanner s = new Scanner(is,"UTF-8").useDelimiter("\\A");
            String json = s.next();

            JSONArray cityArray = new JSONArray(json);
            for (int i =0; i < cityArray.length(); i++){
                JSONObject cityObject = cityArray.optJSONObject(i);
                String city = cityObject.optString("city");
                String cityCode = cityObject.optString("code");
                String province = cityObject.optString("province");
                ProjectLink pl = new ProjectLink();
                pl.setTitle(city);
                pl.setUrl(cityCode);
                pl.setContent(province);
                // An empty city marks a province-level row, which stores no ProjectLink. For
                // example, {"province":"P","city":"","code":"1"} maps P to 1 in provinceCodes,
                // while {"province":"P","city":"C","code":"2"} appends C/2 to P's list.
                if(city.equals("")){
                    if(provinceCodes == null){
                        provinceCodes = new HashMap<String, String>();
                    }
                    provinceCodes.put(province, cityCode);
                }else {
                    ArrayList<ProjectLink> t = cityMap.get(province);
                    if (t == null) {
                        t = new ArrayList<ProjectLink>();
                        t.add(pl);
                        cityMap.put(province, t);
                    } else {
                        t.add(pl);
                    }
                }
            }
            s.close();
            return cityMap;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

    }
}
