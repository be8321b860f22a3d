/*
 * Lets the user crop a picture given by its file path and returns the path of the cropped copy.
 * The caller puts the source path under "avatar_path", and initViews loads it into
 * ClipImageLayout. The right button saves the clipped bitmap to the cache directory under the
 * source's file name. It then returns that path under the same key with RESULT_OK.
 */
package com.ag.ui.tab4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ag.ui.clip.ClipImageLayout;
import com.solsaro.app.parent.R;

import java.io.File;

import unnamed.ImageUtils;
import unnamed.CacheDirs;

/**
 * 图片裁剪
 * 
 */
public class ClipActivity extends Activity implements OnClickListener {
	private ClipImageLayout clipImageLayout;

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before content is added, so it precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_activity);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String filePath = getIntent().getStringExtra("avatar_path");
		if (filePath == null) {
			finish();
		}

		initViews();
	}

	private void initViews() {
		// 加载图片
		Bitmap srcBitmap = ImageUtils.loadBitmap(
				getIntent().getStringExtra("avatar_path"), this);

		findViewById(R.id.image_left).setVisibility(View.VISIBLE);
		findViewById(R.id.image_left_icon).setOnClickListener(this);

		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);

		((TextView) findViewById(R.id.title)).setText(R.string.crop_avatar);

		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.setBitmap(srcBitmap);
	}

	/**
	 * 返回,关闭页面
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_left_icon) {
			// Closing here sets no result, so the caller receives RESULT_CANCELED.
			finish();
		} else if (v.getId() == R.id.btn_right) {
			Bitmap b = clipImageLayout.getClippedBitmap();

			// The crop keeps the source's file name inside the cache directory. For example, a
			// source "a/photo.jpg" is saved as cacheDir/photo.jpg, so crops of files with the same
			// name share one path.
			File cropFile = new File(CacheDirs.getCacheDir(this),
					getFileName(getIntent().getStringExtra("avatar_path")));
			ImageUtils.saveBitmap(cropFile.getAbsolutePath(), b);

			Intent data = new Intent();
			data.putExtra("avatar_path", cropFile.getAbsolutePath());

			setResult(RESULT_OK, data);
			finish();
		}
	}

	public String getFileName(String path) {
		// Keeps only the last path segment. For example, "a/b/photo.jpg" gives "photo.jpg".
		return new File(path).getName();
	}
}
