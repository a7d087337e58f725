/*
 * Keeps app-wide data in one eagerly created instance: the cities parsed from an asset file, a map
 * from city id to city built from that list, and a screenshot kept for sharing. CityMap goes
 * through CityList, so the asset is read at most once, whichever is asked first. Both are
 * synchronized on the instance, so two simultaneous first calls cannot parse the file twice.
 */
package com.elnorio.android.qair;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnorio.android.qair.model.CityModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局数据：城市列表和分享截图
 */
public class Singleton {
	
	public static final Singleton instance = new Singleton();
	
	/**
	 * Every city from assets/cities.txt, one "id,Chinese name,pinyin,short form" a line, read once.
	 */
	private List<CityModel> cityList = null;
	private HashMap<String, CityModel> cityMap = null;
	private Bitmap screenShot = null;
	
	private Singleton() {
	}
	
	/**
	 * 获取所有城市
	 * @param ctx 用来读取assets
	 * @return 城市列表
	 */
	public synchronized List<CityModel> CityList(Context ctx) {
		// Never reset: if reading fails, whatever lines were parsed before the error, possibly
		// none, are kept for the life of the process.
		if (cityList == null) {
			List<CityModel> list = new ArrayList<CityModel>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ctx.getAssets().open("cities.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split(",");
					// Other lines are skipped. split drops trailing empty strings, so "1,a,b,"
					// gives 3 fields and is skipped too.
					if (fields.length == 4) {
						CityModel cm = new CityModel();
						cm.setCityId(fields[0]);
						cm.setCityCn(fields[1]);
						cm.setCityPinyin(fields[2]);
						cm.setCityShort(fields[3]);
						list.add(cm);
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			cityList = list;
		}
		return cityList;
	}
	
	/**
	 * 获取城市代码到城市的映射
	 * @param ctx 用来读取assets
	 * @return 以城市代码为键的映射
	 */
	public synchronized HashMap<String, CityModel> CityMap(Context ctx) {
		if (cityMap == null) {
			HashMap<String, CityModel> map = new HashMap<String, CityModel>();
			// Going through CityList loads the file if needed; the nested call takes the same
			// monitor again, which Java allows because its locks are reentrant.
			for (CityModel cm : CityList(ctx)) {
				// A repeated id keeps the city from the later line.
				map.put(cm.getCityId(), cm);
			}
			cityMap = map;
		}
		return cityMap;
	}
	
	public void setScreenShot(Bitmap screenShot) {
		this.screenShot = screenShot;
	}
	
	public Bitmap getScreenShot() {
		return screenShot;
	}
}
