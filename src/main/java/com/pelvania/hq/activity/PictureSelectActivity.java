/*
 * Lets the user choose an avatar from the gallery or take a new photo. The camera writes to a file
 * in the external cache dir; its path is kept in photoFile and saved in onSaveInstanceState, so it
 * survives if this activity is recreated while the camera runs. onActivityResult turns either
 * result into a file path and returns it. A cancelled pick, or an image whose path cannot be read,
 * leaves the screen open.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;

import java.io.File;

/**
 * 选择头像图片：相册或拍照，返回结果1和图片文件路径（extra "imgPath"）
 */
public class PictureSelectActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	/**
	 * Set only when the camera is launched, and read back in onActivityResult for REQUEST_CAMERA.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo path if the activity was recreated while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		setContentView(R.layout.activity_picture_select);
		UIHelper.activities.add(this);

		findViewById(R.id.photoalbum_btn).setOnClickListener(this);
		findViewById(R.id.photograph_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoalbum_btn:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		case R.id.photograph_btn:
			// The millisecond timestamp gives each capture its own file name.
			photoFile = new File(getExternalCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, REQUEST_CAMERA);
			break;
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture returns quietly, with no toast and no result set.
		if (resultCode != RESULT_OK) {
			return;
		}
		String imgPath = null;
		if (requestCode == REQUEST_CAMERA) {
			// With EXTRA_OUTPUT the camera writes to the given file, so the path comes from
			// photoFile rather than from data.
			imgPath = photoFile.getAbsolutePath();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			imgPath = getPath(data.getData());
		}
		if (imgPath == null) {
			UIHelper.showToast(this, "无法读取该图片！");
			return;
		}
		setResult(1, new Intent().putExtra("imgPath", imgPath));
		finish();
	}

	/**
	 * 图片Uri转为文件路径
	 */
	private String getPath(Uri uri) {
		// file: URIs already carry the path; content: URIs are resolved through the MediaStore
		// DATA column, giving null if the query finds no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
