/*
 * Shows the user's nickname, account and avatar, opens the name and password screens, and replaces
 * the avatar through a chain of activity results. Choosing the head row asks for storage
 * permission and opens a bottom menu. Its camera or album item starts a capture or a picker.
 * onActivityResult turns either result into a crop request, and the cropped bitmap is sized and
 * uploaded by addPic and uploadHead. modifySeccess records a successful name change or upload, and
 * onBackPressed reports it to the caller as result 121. mPicFile is the scratch file that capture,
 * rotation and cropping share.
 */
package com.galnovik.fivesmart.modules.my;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.my.widget.CircleImageView;
import com.galnovik.fivesmart.modules.permission.AndroidROMAdapter;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWGetAlbumUtils;
import com.galnovik.fivesmart.utils.HWIntentUtil;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 用户个人信息页面
 */
public class HWMyInfoAcitivity extends HWBaseActivity implements View.OnClickListener {

	private ImageView titleLeftImage;

	private RelativeLayout changePwd;

	private RelativeLayout changeName;

	private RelativeLayout choiceHead;

	private HWMyInfoAcitivityAdapter hwMyInfoAcitivityAdapter;

	private CircleImageView headImage;

	private TextView userName;

	private TextView userAccount;

	/**
	 * Request codes for startActivityForResult. FROM_NONE is not used by the code shown; the name
	 * screen uses the literal 110.
	 */
	private final int FROM_NONE = 100;
	private final int FROM_CAMERA = 101;
	private final int FROM_ALBUM = 102;
	private final int CROP_IMAGE = 103;
	private HWCustomProgress hwCustomProgress;

	/**
	 * Fixed file name, so each capture reuses and overwrites the same cache file.
	 */
	private String IMAGE_NAME = "temp.png";
	private File mPicFile;

	/**
	 * Set when the name screen returns 122 or an avatar upload succeeds; read only by
	 * onBackPressed.
	 */
	private boolean modifySeccess = false;
	private Bitmap personBitmap;
	private File mProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_info_activity);
		// The cast expects mAdapter to be an HWMyInfoAcitivityAdapter, the type getActivityAdapter
		// below returns; another type there would throw ClassCastException.
		hwMyInfoAcitivityAdapter = (HWMyInfoAcitivityAdapter) mAdapter;
		init();
	}

	private void init() {
		// mPicFile must be set before any camera request, since checkCamera and the FROM_CAMERA
		// result both use it.
		mPicFile = new File(HWFileUtil.getCachePath(this), IMAGE_NAME);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.hw_user_info));
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);

		changePwd = (RelativeLayout) findViewById(R.id.hw_my_info_activity_change_pwd);
		changePwd.setOnClickListener(this);

		changeName = (RelativeLayout) findViewById(R.id.hw_my_info_activity_name_setting);
		changeName.setOnClickListener(this);

		choiceHead = (RelativeLayout) findViewById(R.id.hw_my_info_activity_choice_head);
		choiceHead.setOnClickListener(this);

		headImage = (CircleImageView) findViewById(R.id.hw_my_info_activity_head);
		hwMyInfoAcitivityAdapter.getHeadPicUrl(this, headImage);

		userName = (TextView) findViewById(R.id.hw_my_info_activity_name);
		userAccount = (TextView) findViewById(R.id.hw_my_info_activity_account);

		// An empty nickname shows a placeholder string instead of a blank label; the same rule is
		// repeated after the name screen returns.
		if (HWUserManager.getInstance().getNickName().equals("")) {
			userName.setText(getResources().getString(R.string.hw_user_info_name_un_set));
		} else {
			userName.setText(HWUserManager.getInstance().getNickName());
		}
		userAccount.setText(HWUserManager.getInstance().getAccount());

		// 申请存储权限
		PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
			@Override
			public void onAllGranted() {

			}

			@Override
			public void onNotAllGranted() {

			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWMyInfoAcitivityAdapter();
	}

	@Override
	public void onBackPressed() {
		// result 121 is set only after a change; otherwise the activity finishes with no result
		// set.
		if (modifySeccess) {
			Intent intent = new Intent();
			setResult(121, intent);
			finish();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hw_my_info_activity_name_setting:
			Intent intent3 = new Intent(HWMyInfoAcitivity.this, HWMyChangeNameActivity.class);
			startActivityForResult(intent3, 110);

			break;
		case R.id.hw_my_info_activity_change_pwd:
			Intent intent = new Intent(HWMyInfoAcitivity.this, HWMyChangePwdActivity.class);
			startActivity(intent);
			break;
		// The bottom menu opens only when every storage permission is granted; a refusal leaves
		// the tap without effect.
		case R.id.hw_my_info_activity_choice_head:
			// 申请存储权限
			PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
				@Override
				public void onAllGranted() {
					hwMyInfoAcitivityAdapter.showBottomMenuPopupWindow(HWMyInfoAcitivity.this, HWMyInfoAcitivity.this);
				}

				@Override
				public void onNotAllGranted() {
				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		case R.id.hw_my_info_popu_take_pho:
			// checkCamera runs whether or not permission was granted, because cameraIsCanUse
			// checks the camera permission itself and shows the settings dialog when it is
			// missing.
			PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
				@Override
				public void onAllGranted() {
					checkCamera();
				}

				@Override
				public void onNotAllGranted() {
					checkCamera();
				}
			}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// The menu is dismissed right after the permission request starts, without waiting for
			// its answer.
			hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
			break;
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE returns a URI that can be opened as a stream;
		// the FROM_ALBUM result turns it into a crop request.
		case R.id.hw_my_info_popu_select_pic_from_album:
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
			intent1.addCategory(Intent.CATEGORY_OPENABLE);
			intent1.setType("image/*");
			startActivityForResult(intent1, FROM_ALBUM);
			hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
			break;
		case R.id.hw_my_info_popu_cancel:
			hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
			break;
		// Goes through onBackPressed so the title back arrow reports modifySeccess the same way as
		// the system back key.
		case R.id.title_left_image:
			onBackPressed();
		default:
			break;
		}
	}

	private void checkCamera() {
		if (cameraIsCanUse()) {
			// Deleting the old photo first means any file present after capture was written by
			// this capture.
			if (mPicFile.exists()) {
				mPicFile.delete();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 7.0及以上通过FileProvider提供输出Uri
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(HWMyInfoAcitivity.this, "com.mastercam.fileprovider", mPicFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPicFile));
			}
			startActivityForResult(intent, FROM_CAMERA);
		} else {
			alertNoCameraPermission();
		}
	}

	/**
	 * 判断相机是否可用
	 */
	public boolean cameraIsCanUse() {
		// The camera is usable only if it opens and accepts its own parameters back. It is
		// released right away, then the result is also tied to the runtime CAMERA permission
		// through RxPermissions.
		boolean isCanUse = false;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters;
			mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
			isCanUse = true;
		} catch (Exception e) {
			isCanUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RxPermissions rxPermissions = new RxPermissions(this);
		if (isCanUse && rxPermissions.isGranted(Manifest.permission.CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 没有相机权限
	 */
	private void alertNoCameraPermission() {
		// 设置提示框的标题
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hw_prompt));
		builder.setMessage(getResources().getString(R.string.camera_permission_denied_need_open_manually));
		// 设置确定按钮
		builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				AndroidROMAdapter.gotoSetPermission(HWMyInfoAcitivity.this);
			}
		});
		// 设置取消按钮
		builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 生成一个提示信息对话框
		builder.create().show();
	}

	/**
	 * Handles four results in a chain: the name screen (110), the camera and album results, which
	 * both lead to a CROP_IMAGE request, and the crop itself, which leads to an upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
			try {
				// Only result 122 from the name screen refreshes the labels and marks
				// modifySeccess; any other result leaves them as they were.
				if (resultCode == 122) {
					modifySeccess = true;
					if (HWUserManager.getInstance().getNickName().equals("")) {
						userName.setText(getResources().getString(R.string.hw_user_info_name_un_set));
					} else {
						userName.setText(HWUserManager.getInstance().getNickName());
					}
					userAccount.setText(HWUserManager.getInstance().getAccount());
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();

				String toastText = getResources().getString(R.string.hw_user_info_get_head_fail);
				Toast.makeText(HWMyInfoAcitivity.this, toastText, Toast.LENGTH_SHORT).show();
			}
			break;
		case FROM_CAMERA:
			try {
				if (resultCode != RESULT_OK) {
					return;
				}
				// The EXIF rotation is read before decoding so the saved image stands upright for
				// the cropper.
				int degree = HWBitmapUtil.readPictureDegree(mPicFile.getAbsolutePath());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 8 decodes at one eighth of width and height, so a 4000x3000 photo
				// becomes 500x375, which keeps memory low before rotation.
				options.inSampleSize = 8;
				Bitmap bitmap = HWBitmapUtil.rotateBitmapByDegree(BitmapFactory.decodeFile(mPicFile.getAbsolutePath(), options), degree);

				// The rotated, downsampled bitmap overwrites mPicFile, so the cropper receives the
				// reduced image and not the camera original.
				HWBitmapUtil.saveBitmap(bitmap, mPicFile.getAbsolutePath());

				// 保存好的照片的Uri
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// A MediaStore row with a file path may not be inserted any more; the cropper reads
					// the photo through the FileProvider, as the camera wrote it.
					uri = FileProvider.getUriForFile(this, "com.mastercam.fileprovider", mPicFile);
				} else {
					uri = Uri.fromFile(mPicFile);
				}
				try {
					startActivityForResult(HWIntentUtil.getCropImageIntent(uri), CROP_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom), Toast.LENGTH_SHORT).show();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				String toastText = getResources().getString(R.string.hw_user_info_get_head_fail);
				Toast.makeText(HWMyInfoAcitivity.this, toastText, Toast.LENGTH_SHORT).show();
			}
			break;
		case FROM_ALBUM:
			try {
				if (resultCode != RESULT_OK || data == null) {
					break;
				}
				Uri imageUri;
				imageUri = data.getData();
				String picPath = null;
				String[] proj = {MediaStore.Images.Media.DATA};
				// 查询媒体库中图片的路径
				Cursor cursor = managedQuery(imageUri, proj, null, null, null);

				if (cursor == null) {
					if (resultCode == RESULT_OK && data != null) {
						picPath = HWGetAlbumUtils.getPath(this, data.getData());
					}
				} else {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					picPath = cursor.getString(column_index);
					if (picPath == null) {
						if (resultCode == RESULT_OK && data != null) {
							picPath = HWGetAlbumUtils.getPath(this, data.getData());
						}
					}
				}

				// Any failure in this branch, including a path that stays null, is caught as
				// Throwable, logged and reported with a toast.
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = imageUri;
				} else {
					uri = Uri.fromFile(new File(picPath));
				}
				startActivityForResult(HWIntentUtil.getCropImageIntent(uri), CROP_IMAGE);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail), Toast.LENGTH_SHORT).show();
			}

			break;
		case CROP_IMAGE:
			try {
				personBitmap = null;
				if (data != null) {
					// The crop result is read as a bitmap from the "data" extra; if it is missing,
					// nothing is uploaded and no message is shown.
					personBitmap = data.getParcelableExtra("data");
				}
				if (personBitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					personBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

					int options = 100;
					// Size check in whole kilobytes. For example, a 51200-byte PNG gives 50 > 20,
					// so it is encoded again as JPEG at quality 100 and options drops to 90. If
					// that gives 30 KB, the next pass uses 90; at 15 KB the loop stops.
					while (baos.toByteArray().length / 1024 > 20) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
						baos.reset();// 重置baos即清空baos
						personBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
						options -= 10;// 每次都减少10
					}
					// picSize is the last encoding's size in whole kilobytes.
					int picSize = baos.toByteArray().length / 1024;

					addPic(personBitmap, picSize);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				String toastText = getResources().getString(R.string.hw_user_info_get_head_fail);
				Toast.makeText(HWMyInfoAcitivity.this, toastText, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void addPic(Bitmap bitmap, int size) {
		// Uploads only when a network is available; otherwise the user sees the no-network toast
		// and the avatar stays as it was.
		if (HWNetUtil.isNetworkAvailable(this)) {
			uploadHead(bitmap);
		} else {
			HWUIUtils.showToast(HWMyInfoAcitivity.this, "" + getResources().getString(R.string.hw_invalid_net_hint));
		}
	}

	private void uploadHead(final Bitmap bitmap) {
		hwCustomProgress = HWCustomProgress.show(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_loading), true, null);
		hwCustomProgress.show();
		// The avatar view changes and modifySeccess is set only in the success callback. On error
		// the callback's object is cast to String and shown as the toast text.
		HWUserManager.getInstance().HwsdkMngModifyHeadPic(bitmap, new HWUserCallBack() {
			@Override
			public void finish(Object object) {
				hwCustomProgress.dismiss();
				headImage.setImageBitmap(bitmap);
				modifySeccess = true;
				Toast.makeText(HWMyInfoAcitivity.this, "" + getResources().getString(R.string.hw_modification_succeed_hint), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void error(Object object) {
				hwCustomProgress.dismiss();
				Toast.makeText(HWMyInfoAcitivity.this, "" + (String) object, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
