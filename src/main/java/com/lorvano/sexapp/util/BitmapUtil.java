/*
 * Decodes image files into Bitmaps, either at full size in the 16-bit RGB_565 format or subsampled
 * so that the longer side fits a given limit.
 */
package com.lorvano.sexapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片处理
 * 
 */
public class BitmapUtil {

	/**
	 * 通过图片路径返回bitmap
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapBySdPath(String path) {
		// Returns null for a null or empty path, and also when opening or decoding fails, since
		// every exception is caught.
		Bitmap b = null;
		try {
			if (path != null && !"".equals(path)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				InputStream in = new BufferedInputStream(new FileInputStream(path));
				b = BitmapFactory.decodeStream(in, null, opt);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 
	 * @param srcPath
	 *            图片路径
	 * @param hh
	 * @param ww
	 * @return
	 */
	public static Bitmap getImage(String srcPath, float hh, float ww) {
		// Runs two passes: the bounds-only decode fills outWidth and outHeight without pixels,
		// then the real decode uses the computed inSampleSize. A square image fits neither branch
		// and stays unscaled.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) // 如果宽度大的话根据宽度固定大小缩放
		{
			// Example: a 3000x2000 image with ww 1080 takes this branch. 3000 % 1080 is 840, so be
			// is 3 and the image decodes near 1000x667.
			if (newOpts.outWidth % ww == 0) {
				be = (int) (newOpts.outWidth / ww);
			} else {
				be = (int) (newOpts.outWidth / ww + 1);
			}
		} else if (w < h && h > hh) // 如果高度高的话根据高度固定大小缩放
		{
			if (newOpts.outHeight % hh == 0) {
				be = (int) (newOpts.outHeight / hh);
			} else {
				be = (int) (newOpts.outHeight / hh + 1);
			}
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}

}
