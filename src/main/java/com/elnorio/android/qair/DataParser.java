/*
 * Turns the API's JSON text into a QualityModel by reading city and temperatures from the root
 * object, then air-quality fields from the nested "airQuality" object. Parse errors are printed
 * and swallowed, so the caller always gets a model back. GetDefaultData builds a fixed fallback
 * model.
 */
package com.elnorio.android.qair;

import com.elnorio.android.qair.model.QualityModel;

import org.json.JSONObject;

/**
 * 数据解析
 */
public class DataParser {
	
	/**
	 * 获取城市信息
	 * @param json 接口返回的JSON文本
	 * @return 解析后的数据，解析失败时只含已解析的字段
	 */
	public static QualityModel GetCityWeather(String json) {
		QualityModel wm = new QualityModel();
		try {
			// Bad JSON, or a key that is missing or of the wrong type, throws JSONException here
			// or in a getter. Setters already called keep their values and the rest keep
			// QualityModel's defaults. For example, with no "low" key only city and high are set.
			JSONObject object = new JSONObject(json);
			wm.setCity(object.getString("city"));
			wm.setHighTemp(object.getInt("high"));
			wm.setLowTemp(object.getInt("low"));
			wm.setCurrentTemp(object.getInt("temp"));
			// "airQuality" must be a JSON object nested under the root, not a string.
			JSONObject sub = object.getJSONObject("airQuality");
			wm.setAirType(sub.getInt("type"));
			wm.setAirAqi(sub.getInt("aqi"));
			wm.setAirLevel(sub.getString("level"));
			wm.setAirInfo(sub.getString("info"));
			wm.setAirAqi1(sub.getInt("aqi1"));
			wm.setAirAqi2(sub.getInt("aqi2"));
			wm.setAirSource(sub.getString("source"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return wm;
	}
	
	/**
	 * 获取默认数据
	 * @return 默认数据
	 */
	public static QualityModel GetDefaultData() {
		QualityModel wm = new QualityModel();
		try {
			wm.setCity("无法获取城市信息");
			wm.setHighTemp(24);
			wm.setLowTemp(17);
			wm.setCurrentTemp(18);
			wm.setAirType(0);
			wm.setAirAqi(76);
			// "Ⅱ" is a key in both Constant.LEVELS and Constant.GRIDS, so image lookups for the
			// fallback find an entry.
			wm.setAirLevel("Ⅱ");
			wm.setAirInfo("良");
			wm.setAirAqi1(65);
			wm.setAirAqi2(149);
			wm.setAirSource("异常数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return wm;
	}
}
