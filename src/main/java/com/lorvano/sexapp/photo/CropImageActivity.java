/*
 * Shows the picture whose path arrives in the "imgUrl" extra inside a ClipImageLayout for
 * cropping, after downscaling it toward screen size. Cancel just closes the screen. OK takes the
 * clipped bitmap and writes it as a JPEG into the project data directory. When the write succeeds,
 * the file's path is left in EditRegisterActivity.editImgUrl for that screen to pick up. The
 * screen finishes after OK whether or not the write worked.
 */
package com.lorvano.sexapp.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.EditRegisterActivity;
import com.lorvano.sexapp.util.BitmapUtil;
import com.lorvano.sexapp.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 裁剪图片
 * 
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private ClipImageLayout mClipImageLayout;
	private Context mContext;
	/**
	 * Holds the source path after onCreate and is overwritten with the new file name when OK is
	 * pressed.
	 */
	private String imgUrl;
	ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		findViewById(R.id.cancle_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		mContext = this;
		imgUrl = getIntent().getStringExtra("imgUrl");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// Height goes first because getImage takes the height limit before the width, so a large
		// photo is subsampled toward screen size before it is shown.
		Bitmap bitmap = BitmapUtil.getImage(
				imgUrl,
				mContext.getResources().getDisplayMetrics().heightPixels,
				mContext.getResources().getDisplayMetrics().widthPixels);
		mClipImageLayout.setBitmap(bitmap);

		dialog = new ProgressDialog(mContext);
		dialog.setMessage("load");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			this.finish();
			break;
		case R.id.ok_btn:

			Bitmap bitmap = mClipImageLayout.clip();
			FileOutputStream out = null;
			imgUrl = getPhotoFileName();
			File imgFile = new File(StorageUtil.getProjectDataDirPath(mContext),
					imgUrl);

			try {
				out = new FileOutputStream(imgFile);

				// JPEG quality 70 on the 0–100 scale; compress answers false when the write fails.
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG,
						70, out);
				out.flush();
				out.close();
				// The result is handed back through a static field and not through setResult, and
				// only once the file is written whole.
				if (written) {
					EditRegisterActivity.editImgUrl = imgFile.getPath();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
			}
			finish();
			break;
		}
	}

	/**
	 * Names are "IMG_" plus fourteen digits of time down to the second, plus ".jpg". Two saves in
	 * the same second therefore share a name, and the second file replaces the first.
	 */
	private String getPhotoFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return "IMG_" + sdf.format(new Date()) + ".jpg";
	}
}
