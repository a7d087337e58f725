package com.elnorio.android.qair;

/**
 * 转换函数
 *
 */
public class ConvertTools {
	/**
	 * 华氏度转摄氏度
	 * @param deg 华氏温度
	 * @return 摄氏温度
	 */
	public static int FToC(int deg) {
		// Integer division truncates toward zero, so 100°F gives 68*5/9 = 37, and 0°F gives -160/9
		// = -17.
		return (deg - 32) * 5 / 9;
	}
	
	/**
	 * 摄氏度转华氏度
	 * @param deg 摄氏温度
	 * @return 华氏温度
	 */
	public static int CToF(int deg) {
		// The cast truncates, so 37°C gives 98.6 and then 98.
		return (int) (1.8 * deg + 32.0);
	}

}
