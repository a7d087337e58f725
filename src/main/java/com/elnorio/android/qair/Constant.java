/*
 * Holds the app's shared constants: the keys for Bundle extras and preferences, the names of the
 * SQLite database, table and columns, the API base string, a load-complete message code, and
 * drawable tables for the UI. NUMS, KENUMS and PMNUMS are plain arrays read by index. LEVELS and
 * GRIDS map level strings written as Roman numerals to images, and are filled once by the static
 * block when the class loads.
 */
package com.elnorio.android.qair;

import java.util.HashMap;

public class Constant {
	
	public static final String BUNDLE_AQI = "aqi_bundle";
	public static final String BUNDLE_CITY = "city_name";
	/**
	 * 数据存放路径
	 */
	public static final String FILE_PATH = "/sdcard/qair/";
	
    public final static String DATABASE = "elnorio_qair";
    public final static String CITY_PREFS = "city_prefs";
    public final static String UNIT_PREFS = "unit_prefs";
    /**
     * DbUtility.onCreate builds the table from these names and DbHelper queries with them.
     * Renaming one leaves databases created earlier with the old column, because
     * DbUtility.onUpgrade has an empty body.
     */
    public final static String CONFIG_TABLE = "configs";
    public final static String CONFIG_ID = "cfg_id";
    public final static String CONFIG_TAG = "cfg_tag";
    public final static String CONFIG_VALUE = "cfg_value";
    public final static String CONFIG_INDEX = "cfg_index";
   
    /**
     * API地址
     */
    public final static String API_URI = "http://qair.example/api/city_air.php?city=";

    public final static int LOAD_COMPLETE = 1;
    
    /**
     * 配置信息
     */
    public final static String TEMP_UNIT = "temp_unit";
    public final static String SHOW_HINT = "show_hint";
    public final static String WINDOWS_TAG = "window";
    
    /**
     * 绑定资源
     */
    public final static int[] NUMS = new int[] {
    	R.drawable.t_0, R.drawable.t_1, R.drawable.t_2, R.drawable.t_3, R.drawable.t_4,
    	R.drawable.t_5, R.drawable.t_6, R.drawable.t_7, R.drawable.t_8, R.drawable.t_9};
    /**
     * Holds six drawables, so valid indexes run from 0 to 5.
     */
    public final static int[] KENUMS = new int[] {
    	R.drawable.bar_6_1, R.drawable.bar_6_2, R.drawable.bar_6_3, R.drawable.bar_6_4, 
    	R.drawable.bar_6_5, R.drawable.bar_6_6};
    /**
     * Holds ten drawables, so valid indexes run from 0 to 9.
     */
    public final static int[] PMNUMS = new int[] {
    	R.drawable.bar_10_1, R.drawable.bar_10_2, R.drawable.bar_10_3, R.drawable.bar_10_4,
    	R.drawable.bar_10_5, R.drawable.bar_10_6, R.drawable.bar_10_7, R.drawable.bar_10_8,
    	R.drawable.bar_10_9, R.drawable.bar_10_10};
    /**
     * The keys are the Roman-numeral strings "Ⅰ" to "Ⅴ". get returns null for any other string,
     * including a plain "2", and unboxing that null into an int throws.
     */
    public final static HashMap<String, Integer> LEVELS = new HashMap<String, Integer>();
    public final static HashMap<String, Integer> GRIDS = new HashMap<String, Integer>();
    static {
    	// LEVELS and GRIDS share the same five keys, so a level found in one is also found in the
    	// other.
    	LEVELS.put("Ⅰ", R.drawable.q_1);
    	LEVELS.put("Ⅱ", R.drawable.q_2);
    	LEVELS.put("Ⅲ", R.drawable.q_3);
    	LEVELS.put("Ⅳ", R.drawable.q_4);
    	LEVELS.put("Ⅴ", R.drawable.q_5);
    	
    	GRIDS.put("Ⅰ", R.drawable.bar_5_1);
    	GRIDS.put("Ⅱ", R.drawable.bar_5_2);
    	GRIDS.put("Ⅲ", R.drawable.bar_5_3);
    	GRIDS.put("Ⅳ", R.drawable.bar_5_4);
    	GRIDS.put("Ⅴ", R.drawable.bar_5_5);
    }
}
