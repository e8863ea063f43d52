/*
 * Shrinks an image file to fit a bounding box and writes it out as JPEG.
 */
package com.lorvano.sexapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageFactory {

	/** mode 1 且未给目标路径时，压缩图存放的目录 */
	public static final String PREVIEW_DIR = Environment.getExternalStorageDirectory()
			.toString() + File.separator + "lorvano" + File.separator + "preview"
			+ File.separator;

	/**
	 * 把 srcPath 的图片缩小到 size（{宽, 高}，横竖不限）以内，按 quality 存为 JPEG。
	 * 
	 * @param mode
	 *            1：destPath 为 null 时存到 PREVIEW_DIR/原文件名（扩展名改为 jpg）；0：存到 destPath
	 * @param destPath
	 *            可带 "file://" 前缀
	 * @return 写出的文件路径，失败时为 null
	 */
	public static String compressImage(int mode, String srcPath, String destPath,
			Float[] size, int quality) {
		try {
			srcPath = stripScheme(srcPath);
			if (mode == 1 && destPath == null) {
				String name = new File(srcPath).getName();
				destPath = PREVIEW_DIR + name.substring(0, name.lastIndexOf(".") + 1)
						+ "jpg";
			}
			destPath = stripScheme(destPath);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int w = opts.outWidth, h = opts.outHeight;
			if (w <= 0 || h <= 0) {
				return null;
			}
			// Comparing long side with long side and short with short lets the box fit portrait
			// and landscape alike; size must hold at least two non-null values.
			float maxLong = Math.max(size[0], size[1]);
			float maxShort = Math.min(size[0], size[1]);
			// The scale is capped at 1 so images are never enlarged. For example, a 4000x3000
			// image with size {800, 480} gives min(0.2, 0.16) = 0.16, a 640x480 target.
			float scale = Math.min(1f, Math.min(maxLong / Math.max(w, h),
					maxShort / Math.min(w, h)));
			int sample = 1;
			// Picks the largest power-of-two subsample that does not go below the target size; for
			// the 4000x3000 case this is 4 (about 1000x750), since 8 would give 500 wide, under
			// 640.
			while (w / (sample * 2) >= w * scale && h / (sample * 2) >= h * scale) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
			if (bitmap == null) {
				return null;
			}
			int tw = Math.max(1, Math.round(w * scale));
			int th = Math.max(1, Math.round(h * scale));
			// An exact resize from the subsampled bitmap to the target, so the output is 640x480
			// in that example.
			if (bitmap.getWidth() != tw || bitmap.getHeight() != th) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, tw, th, true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}

			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			// Missing parent directories are created first; any I/O failure falls through to the
			// catch and returns null.
			FileOutputStream out = new FileOutputStream(dest);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
			return destPath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String stripScheme(String path) {
		if (path != null && path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		return path;
	}
}
