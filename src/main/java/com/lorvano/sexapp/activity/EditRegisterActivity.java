/*
 * Edits the signed-in user's profile (nickname, phone, QQ, sex and avatar), seeding the form from
 * the values saved in SPUtil.sp and writing them back only after the server accepts the save.
 * Tapping the avatar opens a full-screen popup that starts the camera or the gallery, and
 * onActivityResult hands the resolved file path to CropImageActivity. The static editImgUrl holds
 * a new local avatar path, which onResume displays and toUploadFile sends. Saving runs the upload
 * on a background thread, and the UploadUtil callbacks post messages to a Handler that stores the
 * accepted values and closes the screen.
 */
package com.lorvano.sexapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.http.BaseHttpResponseListenerInterface;
import com.lorvano.sexapp.http.json.CommonJson;
import com.lorvano.sexapp.photo.CropImageActivity;
import com.lorvano.sexapp.util.BitmapUtil;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.MD5;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.util.StorageUtil;
import com.lorvano.sexapp.util.ToastUtil;
import com.lorvano.sexapp.util.UploadUtil;
import com.lorvano.sexapp.util.UploadUtil.OnUploadProcessListener;
import com.lorvano.sexapp.widget.ClearEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every control and as both the UploadUtil progress
 * listener and the HTTP response listener, so all results come back through its own methods.
 */
public class EditRegisterActivity extends BaseActivity implements BaseHttpResponseListenerInterface,OnUploadProcessListener {

	ClearEditText nickNameEditText;
	ClearEditText et_phone;
	ClearEditText et_qq;
	/**
	 * 1 means the women option and 2 the men option, as the click cases set them; the value is
	 * sent and stored as its decimal string.
	 */
	private int sex = 2;// 性别
	private LinearLayout layout_men, layout_women;
	private ImageView menImageView, womenImageView;
	private CircleImageView iv_user_head_icon;

	/**
	 * Remote avatar URL loaded from preferences; while it is non-empty, switching sex never
	 * replaces the shown avatar with a default drawable.
	 */
	String icon = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editregister);
		setTitle("资料编辑", R.drawable.ico_actionbar_back, 0, this);
		findview();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the pending local avatar each time the screen returns, so a path set in
		// editImgUrl while this screen was hidden shows up when it comes back.
		if(null!=editImgUrl&&editImgUrl.length()>0){
			iv_user_head_icon.setImageBitmap(BitmapUtil.getBitmapBySdPath(editImgUrl) );

		}
	}

	private void findview() {
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_qq = (ClearEditText) findViewById(R.id.et_qq);
		nickNameEditText = (ClearEditText) findViewById(R.id.nickNameEditText);
		layout_men = (LinearLayout) findViewById(R.id.layout_men);
		layout_women = (LinearLayout) findViewById(R.id.layout_women);
		menImageView = (ImageView) findViewById(R.id.menImageView);
		womenImageView = (ImageView) findViewById(R.id.womenImageView);
		iv_user_head_icon = (CircleImageView) findViewById(R.id.iv_user_head_icon);

		layout_men.setOnClickListener(this);
		layout_women.setOnClickListener(this);
		iv_user_head_icon.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	private void init() {
		// All profile fields come from shared preferences with an empty-string default, so a
		// missing key leaves its field blank instead of failing.
		String nickname=SPUtil.sp.getString("lorvano_nickname", "");
		String lorvano_sex=SPUtil.sp.getString("lorvano_sex", "");
		icon = SPUtil.sp.getString("lorvano_icon", "");
		String phone=SPUtil.sp.getString("lorvano_phone", "");
		String qq=SPUtil.sp.getString("lorvano_qq", "");
		nickNameEditText.setText(nickname);
		// Puts the cursor after the last character of the prefilled nickname.
		nickNameEditText.setSelection(nickname.length());
		et_phone.setText(phone);
		et_qq.setText(qq);
		boolean hasIcon=false;
		if(icon.trim().length()>0){
			hasIcon=true;
			ImageLoader.getInstance().displayImage(icon,
					iv_user_head_icon);
		}
		// Only the stored value "1" selects the women option; any other value, including an empty
		// one, falls through to men with sex = 2.
		if (lorvano_sex.length() > 0&&lorvano_sex.equals("1")) {
			womenImageView.setImageResource(R.drawable.circular_check_ok);
			menImageView.setImageResource(R.drawable.button_nochose_sex);
			sex = 1;
			if (!hasIcon) {
				iv_user_head_icon.setImageResource(R.drawable.defalt_image_women);
			}
		}else{
			menImageView.setImageResource(R.drawable.circular_check_ok);
			womenImageView.setImageResource(R.drawable.button_nochose_sex);
			sex = 2;
			if (!hasIcon) {
				iv_user_head_icon.setImageResource(R.drawable.defalt_image_men);
			}
		}
		
	}

	/**
	 * 设置动画;msg：提示信息;editText: 响应动画控件
	 * 
	 * @param editText
	 */
	void setShakeAnim(String msg, ClearEditText editText) {
		// Loads the shake animation from resources, shows msg as a toast and plays the animation
		// on the field that failed validation.
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		showToast(msg);
		editText.startAnimation(shakeAnim);
	}
	
	/**
	 * Public and static, so code outside this class can set it and the value outlives this
	 * instance; every exit path clears it so a later visit starts without a stale image.
	 */
	public static String editImgUrl="";
	
	@Override
	public void onBackPressed() {
		// Clears the pending avatar before closing so the next visit does not show an image that
		// was never saved.
		editImgUrl="";
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar back control behaves like the system back key.
		case R.id.ltitle:
			editImgUrl="";
			finish();
			break;

		case R.id.iv_user_head_icon://修改头像
			onClickPerson();
			break;

		case R.id.layout_men:// 男
			menImageView.setImageResource(R.drawable.circular_check_ok);
			womenImageView.setImageResource(R.drawable.button_nochose_sex);
			// The default avatar for the chosen sex appears only when there is neither a new local
			// image nor a stored remote icon.
			if(editImgUrl.trim().length()<1&&icon.length()<1){
				iv_user_head_icon.setImageResource(R.drawable.defalt_image_men);
			}
			sex = 2;
			break;

		case R.id.layout_women:// 女
			womenImageView.setImageResource(R.drawable.circular_check_ok);
			menImageView.setImageResource(R.drawable.button_nochose_sex);
			if(editImgUrl.trim().length()<1&&icon.length()<1){
				iv_user_head_icon.setImageResource(R.drawable.defalt_image_women);
			}
			sex = 1;
			break;

		case R.id.btn_save:// 保存
			btnSave();
			break;

		}
	}
	
	public void btnSave(){
		String nicknameString = nickNameEditText.getText().toString();
		// A nickname must exist and be at least two characters long, e.g. "A" is rejected as too
		// short and "AB" passes on to the upload.
		if (!CCheckForm.isExistString(nicknameString)) {
			setShakeAnim("请输入昵称", nickNameEditText);
			return;
		} else if (nicknameString.length() < 2) {
			setShakeAnim("昵称太短", nickNameEditText);
			return;
		}
		toUploadFile();
	}

	private View popouWindowView;
	private PopupWindow popWindow;

	public void onClickPerson() {

		// A new popup view and window are built on every avatar tap, and initPopWindow must run
		// after both fields are assigned because it looks up views in popouWindowView and
		// dismisses popWindow.
		popouWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.head_camera_popouwindow_layout, null);
		popWindow = new PopupWindow(popouWindowView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Focus plus a background drawable let the popup take touches and the back key, and an
		// outside touch dismisses it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setAnimationStyle(R.style.popupWindowAnim);
		initPopWindow();
		popWindow.showAtLocation((View) findViewById(R.id.editregister_root), Gravity.TOP, 0,
				0);
	}

	public void initPopWindow() {
		// The popup covers the whole screen, so a tap on its outer layout acts as cancel.
		RelativeLayout outView = (RelativeLayout) popouWindowView
				.findViewById(R.id.popouWindowOut);
		Button bt_camera = (Button) popouWindowView.findViewById(R.id.bt_camera);
		Button bt_photo = (Button) popouWindowView.findViewById(R.id.bt_photo);
		Button bt_cancel = (Button) popouWindowView.findViewById(R.id.bt_cancel);
		outView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		bt_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// The output URI is assigned to cameraInUri inline because, with EXTRA_OUTPUT, the
				// photo is written to that file and onActivityResult reads the location from the
				// field, not from the result intent; the file is named after the current time in
				// milliseconds, e.g. <millis>.jpg.
				try {
					/**
					 * 拍照后保存的文件名称使用系统时间
					 */
					Intent itca = new Intent("android.media.action.IMAGE_CAPTURE");
					/*
					 * 将拍照的图片保存到指定路径
					 */
					itca.putExtra(MediaStore.EXTRA_OUTPUT, cameraInUri = Uri.fromFile(new File(StorageUtil.getProjectDataDirPath(mContext), System.currentTimeMillis() + ".jpg")));
					startActivityForResult(itca, RESULT_CAMERA);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "打开相机失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		bt_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// Picking from the external image store returns a content URI in the result
				// intent, which the RESULT_PIC branch resolves to a file path.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, RESULT_PIC);
			}
		});

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	private File imgFile = null;
	/**
	 * Starts the camera only when the device reports a camera feature, writing the photo into
	 * PICPATH under a name from getPhotoFileName.
	 */
	public void btnTakePic() {
		boolean flag = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
		if (flag) {
			try {
				imgFile = new File(PICPATH, getPhotoFileName());
				cameraInUri = Uri.fromFile(imgFile);
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, cameraInUri);
				startActivityForResult(i, RESULT_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "打开相机失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "未发现摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a gallery intent that asks the picker to crop to a 1:1 square and write a 150×150
	 * JPEG to imgUri instead of returning bitmap data.
	 */
	public void btnLocalPic() {

		try {
			imgFile = new File(PICPATH, getPhotoFileName());
			imgUri = Uri.fromFile(imgFile);
			Intent intent = new Intent();
			PackageManager pm = mContext.getPackageManager();
			String gallery3d = "com.google.android.gallery3d";
			List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			// If one specific gallery package is installed, the intent is pinned to it; otherwise
			// any app handling the action may answer.
			for (PackageInfo packageInfo : pakageinfos) {
				if (packageInfo.packageName.equals(gallery3d)) {
					intent.setPackage("com.google.android.gallery3d");
					break;
				}
			}
			// Before KitKat the intent uses GET_CONTENT; from KitKat on it uses PICK.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
				intent.setAction(Intent.ACTION_GET_CONTENT);
			else
				intent.setAction(Intent.ACTION_PICK);
			intent
					.setType("image/*");
			intent.putExtra("crop",
					"true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY",
					aspectY);
			intent.putExtra("outputX",
					width);
			intent.putExtra("outputY",
					height);
			intent.putExtra("scale",
					true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "打开图库失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The name is the MD5 of a timestamp with one-second resolution, so two calls within the same
	 * second produce the same file name.
	 */
	private String getPhotoFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return "IMG_" + MD5.getMD5(sdf.format(new Date())) + ".jpg";
	}

	Uri imgUri;
	Uri cameraInUri;
	/**
	 * Width and height are the pixel size requested from the crop tools, and aspectX:aspectY is
	 * the 1:1 ratio used by btnLocalPic.
	 */
	private int width = 150;// 封面宽度
	private int height = 150;// 封面高度
	private int aspectX = 1;
	private int aspectY = 1;
	private final String dirPath = Environment.getExternalStorageDirectory()
			.toString()
			+ File.separator
			+ "lorvano"
			+ File.separator
			+ "preview"
			+ File.separator;
	private final static String PATH = Environment.getExternalStorageDirectory()
			+ File.separator;
	/**
	 * Cache folder for photos, built from the external storage root when the class loads.
	 */
	public static final String PICPATH = PATH + "lorvano" + File.separator
			+ "cph" + File.separator + "cache" + File.separator + "pic"
			+ File.separator;
	/**
	 * Request codes route each result in onActivityResult; the camera and gallery paths use 0 and
	 * 1.
	 */
	private static final int RESULT_CAMERA = 0;// 拍照
	private static final int RESULT_PIC = 1;// 相册
	public static final int TO_SELECT_PHOTO = 3;
	private static final int CHOOSE_SMALL_PICTURE = 1000;
	private static final int ASK_CAPTURE_PHOTO = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, so nothing is cropped and no state
		// changes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CAMERA: // 相机

				if (cameraInUri != null) {
					
					// 通过uri查询图片的文件路径
					String filePath = "";
					// Tries to resolve the camera URI through the media store's DATA column.
					Cursor MediaCursor = managedQuery( cameraInUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null );
					if (MediaCursor != null) {
						// Each row overwrites filePath, so the last row's path is kept; a
						// single-image URI gives one row.
						while(MediaCursor.moveToNext()){
							filePath =MediaCursor.getString( MediaCursor.getColumnIndex( MediaStore.Images.Media.DATA ) );
					    }
					} else {
						filePath = cameraInUri.toString();
					}
					
					String newPaht=URLDecoder.decode(filePath).replace("file://", "");
					Intent intent = new Intent(mContext,CropImageActivity.class);
					intent.putExtra("imgUrl", newPaht);
					startActivity(intent);
				}
				break;
			case RESULT_PIC: // 相册
				 // A gallery result must carry data, because the chosen image's URI arrives only
				 // in the result intent.
				 if (data!= null) {
			        try {
						 Uri chosenImageUri = data.getData();
						 String path="";
						 Cursor MediaCursor = managedQuery( chosenImageUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null );
						 if (MediaCursor != null) {
								while(MediaCursor.moveToNext()){
								 path =MediaCursor.getString( MediaCursor.getColumnIndex( MediaStore.Images.Media.DATA ) );
							    }
							}else{
								 path = chosenImageUri.toString();
							}
						String newPaht=path.replace("file://", "");
						Intent intent = new Intent(mContext,CropImageActivity.class);
						intent.putExtra("imgUrl", newPaht);
						startActivity(intent);
			        } catch (Exception e) {  
			            e.printStackTrace();  
			        }  
			    } 
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 处理选中的图片，获取图片的文件路径
	 * @param uri 图片的uri
	 * @return 图片的文件路径
	 */
	protected String convertMediaUriToPath(Uri uri) {
		// Content URIs are read from the first row of the DATA column, file URIs give their path
		// directly, and any other scheme returns null.
		String path = null;
		if ("content".equals(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		} else if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}

	private void cropImageUri(Uri inDataUri, Uri outDataUri, int outputX,
			int outputY, int requestCode) {
		// The parameters outputX and outputY become the aspect ratio, while the output size always
		// comes from the width and height fields, so the result is 150×150 at that ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inDataUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outDataUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Runs on the uploader's side, so the outcome is posted to the Handler as a message with
		// the response code in arg1 and the response text in obj.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	private void toUploadFile() {
		// The loading dialog stays up until onUploadDone dismisses it.
		progressDialog = CCommon.createLoadingDialog(this, "正在上传文件...");
		progressDialog.show();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		String nicknameString = nickNameEditText.getText().toString();
		params.put("account",SPUtil.sp.getString("lorvano_account", ""));
		// The icon parameter is always sent empty; a new avatar travels only as the uploaded file.
		params.put("icon","");
		params.put("nickname",nicknameString);
		params.put("phone",et_phone.getText().toString());
		params.put("qq",et_qq.getText().toString());
		params.put("sex",String.valueOf(sex));
		// The request runs on its own thread to keep the network call off the main thread; params
		// is filled before the thread starts.
		new Thread() {
			@Override
			public void run() {
				File f =null;
				String url ="http://android.app-host.example/cph/user/updateUserAccount.do";
				// 有新头像时改为上传头像的接口
				if(editImgUrl!=null&&editImgUrl.length()>0){
					f = new File( editImgUrl );
					url ="http://android.app-host.example/cph/user/updateUserImg.do";
				}
				uploadUtil.updateInfo( f, "image", url, params);
			}
		}.start();
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// Progress and size callbacks are relayed as messages, turning the upload's reports into
		// work on the Handler's looper.
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}
	
	protected final static int TO_UPLOAD_FILE = 1;
	protected final static int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static String requestURL = "http://android.app-host.example/cph/communicate/addCommunicateWithImg.do";
	private Dialog progressDialog;
	/**
	 * Created on the main thread, so the message handling below runs there and can touch views and
	 * preferences.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_DONE: // 上传文件结束
				// Response code 1 means success, 2 a file error and 3 a server error; any other
				// code shows nothing and keeps the screen open.
				if (msg.arg1==1) {
					showToast("保存成功");
					String response = (String) msg.obj;
					try {
						 JSONObject json=new JSONObject(response);
						 // optString returns an empty string when "imgurl" is absent, and that
						 // value is stored as the icon; a JSON parse error skips the icon but
						 // still saves the other fields.
						 String icon=json.optString("imgurl");
						 SPUtil.sp.edit().putString("lorvano_icon",icon).commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SPUtil.sp.edit().putString("lorvano_nickname",nickNameEditText.getText().toString().trim()).commit();
					SPUtil.sp.edit().putString("lorvano_sex",String.valueOf(sex)).commit();
					SPUtil.sp.edit().putString("lorvano_phone",et_phone.getText().toString().trim()).commit();
					SPUtil.sp.edit().putString("lorvano_qq",et_qq.getText().toString().trim()).commit();
					// Clears the pending avatar before closing so onResume in a later visit does
					// not show it again.
					editImgUrl="";
					EditRegisterActivity.this.finish();
				}else if(msg.arg1==2){
					showToast("保存失败，获取文件出错");
				}else if(msg.arg1==3){
					showToast("保存失败，服务器出错");
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

@Override
public void onSuccess(Object obj) {
	if(obj instanceof CommonJson){
		CommonJson json=(CommonJson)obj;
		if(json.getCode().equals("0")){
			String url ="";
			try {
				 url = URLDecoder.decode(json.getMessage(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SPUtil.sp.edit().putString("lorvano_nickname",nickNameEditText.getText().toString().trim()).commit();
			SPUtil.sp.edit().putString("lorvano_sex",String.valueOf(sex)).commit();
			SPUtil.sp.edit().putString("lorvano_icon",url).commit();
			SPUtil.sp.edit().putString("lorvano_phone",et_phone.getText().toString().trim()).commit();
			SPUtil.sp.edit().putString("lorvano_qq",et_qq.getText().toString().trim()).commit();
			ToastUtil.showTextToast(mContext, "保存成功");
			editImgUrl="";
			finish();
		}else{
			// Any other code shows the server's message as a toast and keeps the screen open so
			// the user can try again.
			ToastUtil.showTextToast(mContext, json.getMessage());
		}
	}
}

@Override
public void onFailure(Object obj) {
	// Every failure shows the same generic toast and leaves the form unchanged for another
	// attempt.
	ToastUtil.showTextToast(mContext, "保存失败");
}
	
}
