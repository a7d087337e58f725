/*
 * Draws an activity's whole window into an ARGB bitmap, and writes a bitmap as PNG to
 * screenshot.png under Constant.FILE_PATH, replacing that file on each save.
 */
package com.elnorio.android.qair;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 */
public class ScreenShot {
	
	/**
	 * 截取当前界面
	 * @param activity 要截取的界面
	 * @return 截图
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Needs a laid-out window, since createBitmap throws when the width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	/**
	 * 保存截图到 Constant.FILE_PATH
	 * @param bitmap 截图
	 * @return 文件路径
	 */
	public static String savePic(Bitmap bitmap) {
		File dir = new File(Constant.FILE_PATH);
		dir.mkdirs();
		String path = new File(dir, "screenshot.png").getPath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned even when the write failed, because the IOException is only printed.
		return path;
	}
}
