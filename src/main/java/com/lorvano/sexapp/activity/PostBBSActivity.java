/*
 * Lets a user compose a forum post with a title, body text and up to four pictures, then submits
 * it to the server. Tapping one of the four image slots stores the slot number in tag and slides
 * open a camera-or-gallery popup. The chosen file comes back through onActivityResult to
 * showImageView, which compresses it, records its path per slot and in the semicolon-joined
 * picPath, and shows it in that slot. On submit, sendBBSAction validates the form and either posts
 * text only on a background thread or, when picPath holds any image, goes through handler to
 * toUploadFile, whose UploadUtil callbacks post their results back to handler.
 */
package com.lorvano.sexapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.ImageFactory;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.util.UploadUtil;
import com.lorvano.sexapp.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PostBBSActivity extends BaseActivity  implements UploadUtil.OnUploadProcessListener{
	/**
	 * 上传服务器请求路径
	 */
	private static String requestURL = "http://api.example/cph/communicate/addCommunicateWithImg.do";
	/**
	 * 访问摄像头返回
	 */
	private static final int RESULT_CAMERA = 0;
    /**
     * 访问相册返回
     */
    private static final int RESULT_PIC = 1;


	/**
	 * Id taken from the launching intent's "keyid" extra; it is sent as the first argument of
	 * postBBSData and as the "reqid" field of the multipart upload.
	 */
	private String keyid;

	private ClearEditText titleEditText;

	private EditText contentEditText;

	private ImageView pic1;

	private ImageView pic2;

	private ImageView pic3;

	private ImageView pic4;

	/**
	 * Set just before the camera is launched, so the result handler knows which file the camera
	 * wrote; it is kept across recreation through onSaveInstanceState.
	 */
	private Uri uriCamera;//摄像头返回URL
	
	private View transparentBg;
	private RelativeLayout dialogLayout;
	private LinearLayout popLayout;
	public static final int TO_SELECT_PHOTO = 3;

	/**
	 * True while the popup is open or opening; animateExpanding ignores calls while it is set, and
	 * only the end of the collapse animation clears it.
	 */
	private boolean clickFlag;

	/**
	 * Null until the first image is chosen, then a semicolon-separated list of compressed image
	 * paths; any non-null value makes submission use the multipart upload.
	 */
	private String picPath = null;

	/**
	 * Index tag - 1 holds the path currently shown in that slot, so choosing a new picture for an
	 * occupied slot can find and replace the old entry in picPath.
	 */
	private String[] slotPaths = new String[4];//每个图片位置当前的图片

	/**
	 * Slot number 1 to 4, set when a slot is tapped and read later when the picture arrives in
	 * onActivityResult.
	 */
	private int tag = 1;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	
	/**
	 * 获取外部存储路径
	 */
	private final static String PATH = Environment
			.getExternalStorageDirectory() + File.separator;
	/**
	 * 存放图片路径
	 */
	public static final String PICPATH = PATH+"lorvano"+ File.separator+"cph"+File.separator+"cache"+File.separator+"pic"+ File.separator;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;

	/**
	 * Folder under external storage from which compressed copies are taken for picPath and the
	 * slot previews.
	 */
	private final String dirPath = Environment.getExternalStorageDirectory()
	.toString() + File.separator + "lorvano"  + File.separator+"preview"+File.separator;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_bbs);
		keyid = getIntent().getStringExtra("keyid");
		if (savedInstanceState != null) {//拍照时界面被系统回收，恢复照片的保存路径
			uriCamera = savedInstanceState.getParcelable("uriCamera");
		}
		setTitle("发布帖子",R.drawable.ic_how_write,"提交", this);

		findview();
	}
	

	/**
	 * Marks that picPath has not yet been started, so the first image replaces the null instead of
	 * being appended to it.
	 */
	boolean isFrist = true;

	private void findview() {

		titleEditText = (ClearEditText) findViewById(R.id.edtTitle);
		contentEditText = (EditText) findViewById(R.id.edtContent);

		pic1 = (ImageView) findViewById(R.id.ivPic1);
		pic2 = (ImageView) findViewById(R.id.ivPic2);
		pic3 = (ImageView) findViewById(R.id.ivPic3);
		pic4 = (ImageView) findViewById(R.id.ivPic4);
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);
        pic3.setOnClickListener(this);
        pic4.setOnClickListener(this);

		transparentBg = findViewById(R.id.transparent_bg);
		transparentBg.setOnClickListener(this);
		dialogLayout = (RelativeLayout) findViewById(R.id.call_dialog);
		popLayout = (LinearLayout)findViewById(R.id.pop_layout);
		
		findViewById(R.id.photo_pick).setOnClickListener(this);
		findViewById(R.id.photo_take).setOnClickListener(this);
		
        findViewById(R.id.photo_cancel).setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		case R.id.rprompt:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before submitting, so toasts and shake animations are not
			// covered by it.
			if(getCurrentFocus()!=null)imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			sendBBSAction();
			break;
		case R.id.ivPic1:
			imageClickAciton(1);
			break;
		case R.id.ivPic2:
			imageClickAciton(2);
			break;
		case R.id.ivPic3:
			imageClickAciton(3);
			break;
		case R.id.ivPic4:
			imageClickAciton(4);
			break;
		case R.id.transparent_bg:
		case R.id.photo_cancel:
			animateCollapsing(popLayout);
			break;
		case R.id.photo_take://摄像头
			// The popup is closed before launching the camera, so it is already gone when this
			// screen returns.
			animateCollapsing(popLayout);
			// 每次访问摄像头都以当前时间生成图片名称
			try {
				// getPicPath creates the cache folder if needed; the file name is the current time
				// in milliseconds, so each capture gets its own file.
				String baseDir = getPicPath();// 返回为sdcard下的图片缓存目录
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 将所有图片都保存到图片缓存目录下
				File filespath = new File(baseDir, System
						.currentTimeMillis() + ".jpg");
				uriCamera = Uri.fromFile(filespath);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						uriCamera);
				// The try block also catches a failure to start the capture activity, such as when
				// no camera app is installed; such errors are only printed.
				startActivityForResult(intentCamera, RESULT_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.photo_pick:
			animateCollapsing(popLayout);
			// 访问相册
			Intent intentAblum = new Intent(Intent.ACTION_PICK, null);
			intentAblum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intentAblum, RESULT_PIC);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Remembers which slot was tapped, shows the dimmed background and the popup, and hides the
	 * keyboard so it does not cover the choices.
	 */
	private void imageClickAciton(int i){
			tag = i;
	        dialogLayout.setVisibility(View.VISIBLE);
	        transparentBg.setVisibility(View.VISIBLE);
	        animateExpanding(popLayout);
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(getCurrentFocus()!=null)imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void sendBBSAction() {
		final String titleString = titleEditText.getText().toString();
		final String contentString = contentEditText.getText().toString();
		
		// Checks run in order and stop at the first failure: title present, title at least 4
		// characters (length() counts UTF-16 units), then content present; each failure shows a
		// toast and shakes the field in question.
		if(!CCheckForm.isExistString(titleString)){
			Animation anim=AnimationUtils.loadAnimation(this, R.anim.shake_anim);
			showToast("请输入标题");
        	titleEditText.startAnimation(anim);
		}else if(titleString.length()<4){
			Animation anim=AnimationUtils.loadAnimation(this, R.anim.shake_anim);
			showToast("标题文字至少4个字");
        	titleEditText.startAnimation(anim);
		}else if(!CCheckForm.isExistString(contentString)){
			Animation anim=AnimationUtils.loadAnimation(this, R.anim.shake_anim);
			showToast("请输入内容");
			contentEditText.startAnimation(anim);
		}else{
			MobclickAgent.onEvent(PostBBSActivity.this,"event_046");
			// Any chosen picture switches to the multipart upload, which sends title and content
			// with the images, and the text-only thread is not started.
			if(picPath!=null){
				
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
				return;
			}
			new Thread(){

				public void run() {
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(PostBBSActivity.this);
					String result = dataService.postBBSData(keyid, titleString,
							contentString);
					// The service returns the string "0" for success; any other result, including
					// null, counts as failure.
					if ("0".equals(result)) {
						msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
					} else {
						msg.what = SEND_DATA_TO_SERVICE_FAIL;
					}
					myHandler.handleMessage(msg);
				}
			}.start();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target URI, because this activity can be destroyed while the camera app
		// is in front.
		outState.putParcelable("uriCamera", uriCamera);
	}

	public void sendDataFail() {
		showToast("上传失败，请重试");
	}

	public void sendDataSuccess() {
		showToast("上传成功");
		finish();
	}




	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed picks are ignored, and in that case super.onActivityResult is not
		// called either.
		if (resultCode == RESULT_OK) {
			String path= "";
			switch (requestCode) {
			case RESULT_CAMERA://获得摄像后的文件
				if(uriCamera !=null){
				Cursor MediaCursor = this.managedQuery(uriCamera,new String[]{MediaStore.Images.Media.DATA} , null, null,  null);  
				if(MediaCursor!=null){  
				    while(MediaCursor.moveToNext()) {  
				        path=MediaCursor.getString(MediaCursor.getColumnIndex(MediaStore.Images.Media.DATA));  //获取绝对路径  
				    }  
				}else{  
				     path = uriCamera.toString();  
				}  
				// Decodes percent escapes such as %20 into characters so the string can be used as
				// a file path; this also turns '+' into a space.
				path = URLDecoder.decode(path);
			    showImageView(path);
				}
				break;
			case RESULT_PIC://相册获取数据
                try {
                	
                	// A gallery result without an intent leaves the slot unchanged.
                	if(data!=null){
                    Uri chosenImageUri = data.getData();  
                    
                        // 选择一张照片
                    	Cursor MediaCursor = this.managedQuery(chosenImageUri,new String[]{MediaStore.Images.Media.DATA} , null, null,  null);  
    					if(MediaCursor!=null){  
    					    while(MediaCursor.moveToNext()) {  
    					        path=MediaCursor.getString(MediaCursor.getColumnIndex(MediaStore.Images.Media.DATA));  
    					    }  
    					}else{  
    					     path = chosenImageUri.toString();  
    					}  
    					    
	    			   
	    			    showImageView(path);
                	}
                } catch (Exception e) {
                   
                	e.printStackTrace();
                }
				
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 图片处理统一加载进列表
	 * @param path
	 */
	private void showImageView(String path){
		if(path.indexOf("file://")==0){
			path = path.replace("file://", "");
		}
		File originalFile = new File(path);
		// Paths that do not name an existing regular file are ignored, leaving picPath, slotPaths
		// and the slot image as they were.
		if (originalFile.exists()&&originalFile.isFile()) {//文件存在
			ImageFactory.compressImage(1, path, null, new Float[] {
				800f,480f }, 100);
	        // newPath keeps the original base name under dirPath with a .jpg extension, for
	        // example "IMG_7.png" becomes dirPath + "IMG_7.jpg".
	        String tempName = originalFile.getName();
			String newPath = this.dirPath
					+ tempName.substring(0, tempName.lastIndexOf(".") + 1) + "jpg";
			if (isFrist) {
				this.picPath = newPath;
				isFrist = false;
			} else if (slotPaths[tag - 1] != null) {
				//同一位置重新选图：替换该位置原来的图片，不再追加
				String[] paths = this.picPath.split(";");
				paths[Arrays.asList(paths).indexOf(slotPaths[tag - 1])] = newPath;
				this.picPath = TextUtils.join(";", paths);
			} else {
				// A slot filled for the first time appends its path, so the order in picPath
				// follows the order in which slots were first filled, not the slot numbers.
				this.picPath = this.picPath
						+ ";"
						+ newPath;
			}
			slotPaths[tag - 1] = newPath;
			//缩略图
			String preview = "file://" + path.substring(0, path.lastIndexOf(".")+1)
			+ "lorvano_thumb" + ".jpg";
	//将处理完成的图片文件生成相应的缩略图
	ImageFactory.compressImage(0, path, preview, new Float[] {
		100f, 100f }, 10);
			String thumburi = "file://" + this.dirPath
							+ tempName.substring(0, tempName.lastIndexOf(".") + 1)
							+ "jpg";
			switch (tag) {
				case 1:
					ImageLoader.getInstance().displayImage(thumburi, pic1);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(thumburi, pic2);
					break;
				case 3:
					ImageLoader.getInstance().displayImage(thumburi, pic3);
					break;
				case 4:
					ImageLoader.getInstance().displayImage(thumburi, pic4);
					break;
			}
		}
	}

	/**
	 * Creates the cache folder tree on first use and returns it with a trailing slash; the result
	 * of mkdirs is not checked.
	 */
	public static String getPicPath() {
		File file = new File(PICPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/";
	}

	public void animateExpanding(final View view) {
		if(!clickFlag){
			clickFlag=true;
			view.setVisibility(View.VISIBLE);

			// Measuring with UNSPECIFIED specs gives the popup's natural height, which becomes the
			// end value of the 0-to-height animation.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);

			ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
			animator.start();
		}
	}

	public void animateCollapsing(final View view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(getCurrentFocus()!=null)imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
			// Collapses from the current on-screen height to 0; the end listener then hides the
			// popup, background and dialog and clears clickFlag so the popup can be opened again.
			int origHeight = view.getHeight();

			ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
					transparentBg.setVisibility(View.GONE);
					dialogLayout.setVisibility(View.GONE);
					clickFlag=false;
				}
			});
			animator.start();
	}

	/**
	 * Each animation frame writes the animated int into the view's layout height, and
	 * setLayoutParams makes the view lay itself out again; every height animation in this class
	 * runs for 500 ms.
	 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		animator.setDuration(500);
		return animator;
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Closes the loading dialog opened in toUploadFile, then passes the response code to
		// handler so the toast and finish happen on handler's thread.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and its messages run there.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TO_UPLOAD_FILE:
                    toUploadFile();
                    break;
                case UPLOAD_FILE_DONE:
                	// Code 1 means success and closes the screen; 2 and 3 show specific failure
                	// toasts; any other code shows nothing and keeps the screen open.
                	if(msg.arg1==1){
                		showToast("上传成功");
                		finish();
                	}else if(msg.arg1==2){
                		showToast("上传失败，获取文件出错");
                	}else if(msg.arg1==3){
                		showToast("上传失败，服务器出错");
                	}
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Runs on handler's thread; it registers this activity as the listener on the shared
     * UploadUtil instance, whose callbacks then drive onUploadDone and the progress messages.
     */
    private void toUploadFile()
    {
        progressDialog = CCommon.createLoadingDialog(PostBBSActivity.this, "正在上传文件...");
		progressDialog.show();
		String fileKey = "image";
		UploadUtil uploadUtil = UploadUtil.getInstance();;
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("reqid", keyid);
		// Account, password and nickname are read from shared preferences, each with an empty
		// string when missing.
		params.put("account", SPUtil.sp.getString("lorvano_account", ""));
		params.put("passwd", SPUtil.sp.getString("lorvano_password", ""));
		params.put("nickname", SPUtil.sp.getString("lorvano_nickname", ""));
		params.put("title",titleEditText.getText().toString());
		params.put("content", contentEditText.getText().toString());
		// The whole semicolon-joined picPath is passed as a single argument, with "image" as the
		// file field key.
		uploadUtil.uploadFile(picPath,fileKey, requestURL,params);
    }
	@Override
	public void onUploadProcess(int uploadSize) {
		// Posts the uploaded size as arg1; handler has no case for this code, so the message only
		// reaches super.handleMessage.
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		// Posts the total file size as arg1 under UPLOAD_INIT_PROCESS, which handler's switch also
		// has no case for.
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);		
	}

}
