/*
 * Base class for screens that get a picture from the camera or the gallery, optionally crop it to
 * a 100x100 square, and then either upload it or hand back its path. A subclass calls
 * showCameraPopwindow with a view to anchor a bottom popup. The choice made there launches the
 * camera or gallery, recording imageFile and isOpenCamera, and onActivityResult turns the result
 * into a file path, passing through a crop step when the camera was used with crop. With
 * needUpload set, the path goes to ImageUpload with uploadListener and onStartUploadFile is
 * called; otherwise onUpLoadSuccess gets an empty URL and the path. MyUploadImageListener shows
 * upload progress and the returned id on an ImageView and a TextView, posting each change to the
 * thread that created it.
 */
package com.cylelia.smartsubmit.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.view.SelectPicPopupWindow;
import com.cylelia.smartsubmit.utils.BitmapHelp;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.cylelia.smartsubmit.utils.imageupload.ImageFolder;
import com.cylelia.smartsubmit.utils.imageupload.ImageUpload;

import java.io.File;
import java.util.ArrayList;

/**
 * 调用相机相关 activity 基类
 * 调用相关相机的方法 在方法最后写上showCameraPopwindow(view);
 *
 */
public class BaseCameraActivity extends BaseActivity{
	private static final String TAG = "BaseCameraActivity";
	/**
	 * Created on the first showCameraPopwindow call and reused afterwards.
	 */
	private SelectPicPopupWindow mPopupWindow = null;
	/**是否需要裁剪相片**/
	private boolean crop = true;
	/**是否需要上传图片**/
	private boolean needUpload;
	/**
	 * True when the camera was launched last and false for the gallery; getPhotoPath uses it to
	 * choose where the final path comes from.
	 */
	private boolean isOpenCamera = false;
	/**
	 * Temp file that the camera, picker or cropper writes into; it is replaced on each launch and
	 * again before cropping, so when LOCAL_CODE returns it points at the final image.
	 */
	private File imageFile;
	private ImageUpload mIUpload;
	private boolean isUploadUserHead;
	/**
	 * Passed unchanged to ImageUpload, so a subclass must set it before an upload starts.
	 */
	public ImageUpload.UpLoadImageListener uploadListener = null;
	/**
	 * A CAMER_CODE result triggers the crop step; a LOCAL_CODE result is always treated as the
	 * final image.
	 */
	public static final int CAMER_CODE = 0x7; //相机->裁剪->本地
	public static final int LOCAL_CODE = 0x6;//直接本地
	
	/**
	 * 打开相机|相册弹出菜单
	 * @param main
	 */
	protected void showCameraPopwindow( View main ){
		showCameraPopwindow(main, true ,true);
	}
	
	public void showCameraPopwindow(View main,boolean crop,boolean needUpload ){
		showCameraPopwindow(main, crop, needUpload, false);
	}
	
	/**
	 * The flags are stored in fields because they are read later, in onActivityResult, after the
	 * external activity returns.
	 */
	public void showCameraPopwindow( View main,final boolean crop,boolean needUpload,boolean isUploadUserHead ){
		this.crop = crop;
		this.needUpload = needUpload;
		this.isUploadUserHead = isUploadUserHead;
		if( mPopupWindow == null ){
			mPopupWindow = new SelectPicPopupWindow(mContext, new OnClickListener() {
				public void onClick(View v) {
					if( mPopupWindow.isShowing() ){
						mPopupWindow.dismiss();
					}
					switch (v.getId()) {
					// The popup is kept, so it reads the crop of the latest call, not of the first.
					case R.id.btn_take_photo://启动相机
						callCamerImage( BaseCameraActivity.this.crop );
						break;
					case R.id.btn_pick_photo://打开相册
						callLocalImage( BaseCameraActivity.this.crop );
						break;
					}
				}
			});
		}
		// Prevents a second showAtLocation while the popup is already open.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(main, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * 启动相机拍照
	 */
	private void callCamerImage(boolean crop){
		Log.i(TAG, "启动照相机");
		// EXTRA_OUTPUT makes the camera write the full photo to this file rather than returning
		// only a thumbnail.
		imageFile = ImageFolder.getTempImageName();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(imageFile);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		captureIntent.putExtra("return-data", true);
		// Without crop, the photo goes straight to LOCAL_CODE handling, and getPhotoPath returns
		// imageFile because isOpenCamera is true.
		if( crop ){
			startActivityForResult(captureIntent, CAMER_CODE);//调用裁剪器
		}else{
			startActivityForResult(captureIntent, LOCAL_CODE);//直接返回
		}
		isOpenCamera = true;
	}
		
	/**
	 * 打开本地图库 
	 */
	private void callLocalImage(boolean crop ){
		Log.i(TAG, "打开图库");
		imageFile = ImageFolder.getTempImageName();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// These extras ask the picker to return a 1:1, 100x100 image written into imageFile, which
		// getPhotoPath then returns.
		if(crop){//如果需要裁剪则设置属性
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);//横纵比
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);//宽高
			intent.putExtra("outputY", 100);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, LOCAL_CODE);
		isOpenCamera = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored and change no state.
		if( resultCode == Activity.RESULT_OK ){
			if( requestCode == CAMER_CODE ){
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("noFaceDetection", false); // no face detection
				intent.putExtra("scale", true);
				// A new file for the cropper's output keeps the photo intact; the crop returns as
				// LOCAL_CODE with isOpenCamera still true, so getPhotoPath returns this new file.
				imageFile = ImageFolder.getTempImageName();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, LOCAL_CODE);
			}else if(requestCode == LOCAL_CODE ){
				Log.i(TAG, "获取图片返回成功");
				//先获取图片的路径
				ArrayList<String> temp = getPhotoPath( data,crop,isOpenCamera );
				
				if( needUpload ){
					mIUpload = new ImageUpload();
					String custno = SmartData.getInstance().getUser().custNo;
					String uploadUrl = ProtocolUtil.getUploadUrl();
					mIUpload.uploadFile(uploadUrl,custno, temp.get(0), uploadListener );
					onStartUploadFile(temp.get(0));
				}else{
					onUpLoadSuccess("", temp.get(0));
				}
			}
		}
	}
	

	
	/**
	 * 返回图片的真实路径
	 */
	private ArrayList<String> getPhotoPath(Intent data,boolean isCrop,boolean isOpenCamera) {
		ArrayList<String> temp = new ArrayList<String>();
		// Cases: any camera launch returns imageFile; a gallery pick with crop returns imageFile
		// as written by the picker; a gallery pick without crop looks up the file path from the
		// returned content Uri through the MediaStore DATA column.
		if( isOpenCamera ){
			temp.add(imageFile.getAbsolutePath());
		}else{
			if( isCrop ){
				temp.add(imageFile.getAbsolutePath());
			}else{
				if( data != null && data.getData() != null ){
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					temp.add(picturePath);
				}
			}
		}
		return temp;
	}
	
	/**
	 * 重写该方法，获取到图片且无需上传时调用
	 * 
	 */
	public void onUpLoadSuccess(String imageUrl,String imageFile){
	};
	/**
	 * 重写该方法，图片开始上传时调用
	 */
	public void onStartUploadFile(String imageFile){
	};
	
	/**
	 * 获取 view 上指定 id 的 tag，取不到时返回 "0"
	 */
	public String getTag(View view,int id){
		// Stays "0" when the tag is absent, since toString on a null tag throws and the exception
		// is swallowed.
		String s = "0";
		try {
			s = view.getTag(id).toString().trim();
		} catch (Exception e) {
			
		}
		return s;
	}
	
	public String getTag(View view ){
		String s = "0";
		try {
			s = view.getTag().toString().trim();
			// Unlike the id version, a blank tag also becomes "0"; because of the trim,
			// whitespace-only counts as blank.
			if( TextUtils.isEmpty(s)){
				s = "0";
			}
		} catch (Exception e) {
			
		}
		return s;
	}
	
	/**
	 * One instance per image slot, tying upload events to that slot's ImageView and progress
	 * label.
	 */
	public class MyUploadImageListener implements  ImageUpload.UpLoadImageListener{
		Handler handler = new Handler();
		ImageView imageView;
		TextView progress;
		
		
		public MyUploadImageListener(ImageView imageView, TextView progress) {
			super();
			this.imageView = imageView;
			this.progress = progress;
		}

		@Override
		public void StartUpload( final String imgFile) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					BitmapHelp.display(mContext, imageView, imgFile);
					// The local path goes under the id tag, while the plain tag later receives the
					// server id, so getTag(imageView) returns "0" until an upload succeeds on an
					// untagged view.
					imageView.setTag(R.id.id_upload_image_file, imgFile);
					progress.setBackgroundColor(Color.parseColor("#0a000000"));
					progress.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void UpLoading( final long total, final long current) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					progress.setTextColor(Color.BLUE);
					// The float division keeps the fraction; for example current 512 and total
					// 2048 give 0.25, shown as "25%".
					int s = (int) (((float)current / total) * 100);
					progress.setText(new StringBuilder().append(s).append("%").toString());
					if( current >= total ){
						progress.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void UpLoadSuccess( final String result) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					progress.setText("上传成功");
					progress.setTextColor(Color.GREEN);
					progress.setBackgroundColor(Color.parseColor("#00000000"));
					// Hidden a moment later, so the success text shows without blocking the screen.
					progress.postDelayed(new Runnable() {
						@Override
						public void run() {
							progress.setVisibility(View.GONE);
						}
					}, 200);
					// The server's "responsedata" value becomes the image id that
					// getTag(imageView) reads back.
					String id = JSONUtils.getString(result, "responsedata");
					imageView.setTag(id);
					Log.i(TAG, "id:"+id+"  ---图片上传成功");
				}
			});
			
			
		}

		@Override
		public void UpLoadFail() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					progress.setText("上传失败");
					progress.setTextColor(Color.RED);
					progress.setBackgroundColor(Color.parseColor("#00000000"));
				}
			});
		}
	}
}
