/*
 * Works as the start screen: it prepares the content database and a storage folder, loads an ad
 * page, starts a cleanup thread, and launches the camera, gallery, help, settings and item
 * screens. Camera and gallery are started for a result with request codes 1 and 2, and
 * onActivityResult turns either result into an editor launch before closing this screen. imageUri
 * is saved and restored with the instance state, so a camera result can still be matched after the
 * activity is recreated. onResume enables the camera and gallery buttons only while storage is
 * mounted.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;

public class HomeActivity extends Activity {
	/**
	 * Image location for a camera result; if it is still null when the result arrives, the URI in
	 * the returned intent is used instead.
	 */
	private Uri imageUri;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, a cancel included, discards the temporary pictures and stays
		// on this screen.
		if (resultCode != RESULT_OK) {
			// Delete all temporary images
			ImageFileUtils.clearTempPictures(this);
		} else {
			// Move to editor
			Intent intent = new Intent(getApplicationContext(), EditActivity.class);
			switch (requestCode) {
			case 1: // camera
				if (imageUri == null && data != null) {
					imageUri = data.getData();
				}
				
				intent.setData(imageUri);
				
				// Set extras
				if (data != null) {
					// Every extra of the camera result is copied onto the editor intent along with
					// the URI.
					intent.putExtras(data);
				}
				
				break;
			case 2: // gallery
				// A gallery pick passes the chosen URI and sets the trimming flag for the editor.
				intent.setData(data.getData());
				intent.putExtra("jp.co.syvovio.zipcamera.TRIMMING", true);
				break;
			default:
				// Unknown request codes start nothing and keep this screen open; the two known
				// ones open the editor and finish this activity, so going back does not return
				// here.
				return;
			}
			
			startActivity(intent);
			finish();
		}
	}
	
	public void onClickCameraBtn(View view) {
		final Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onClickGalleryBtn(final View view) {
		final Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, 2);
	}

	public void onClickHelpBtn(View view) {
		final Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
		startActivity(intent);
	}

	public void onClickHomePageBtn(View view) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tvstation.example/zip/sphone"));
		startActivity(intent);
	}

	public void onClickOriginalItemBtn(final View view) {
		startActivity(new Intent(getApplicationContext(), OriginalItemActivity.class));
	}
	
	public void onClickSettingBtn(final View view) {
		startActivity(new Intent(getApplicationContext(), SettingActivity.class));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		// create database
		final ContentDatabase contentDatabase = new ContentDatabase(getApplicationContext());
		// Opening a writable database and closing it at once makes the helper create or upgrade
		// its schema at startup.
		contentDatabase.getWritableDatabase();
		contentDatabase.close();
		
		// create folder
		final File folder = new File(Environment.getExternalStorageDirectory() + "/zip_camera/");
		// A folder that cannot be created only logs a warning, and startup goes on.
		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				Log.w("FileUtils", "Can't create directory");
			}
		}
		
		// scroll view touch handling
		final View scrollView = findViewById(R.id.scroll_view);
		if (scrollView != null) {
			scrollView.setOnTouchListener(new ScrollTouchListener(this));
		}
		
		// Load ad page
		final WebView webView = (WebView)findViewById(R.id.ad_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new HomeAdWebViewClient(this, webView));
		webView.loadUrl("http://www.tvstation.example/zip/camera/ad/camera_ad.html");
		
		// Remove white background color
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The transparent background is paired with a software layer; layer types exist only from
		// Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE , null);
		}
    	
    	// Start background task
    	new Thread(new HomeCleanupTask(this)).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera image location saved in onSaveInstanceState; the value may come back
		// null.
		imageUri = savedInstanceState.getParcelable("imageUri");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		ImageButton imageCameraBtn = (ImageButton) findViewById(R.id.home_camera_id);
		ImageButton imageGalleryBtn = (ImageButton) findViewById(R.id.home_gallery_id);
		
		// check sd card
		if (ImageFileUtils.isStorageMounted()) {
			// Camera and gallery need mounted storage. Without it both buttons are disabled and a
			// long toast is shown, and this is checked again on every resume.
			imageCameraBtn.setEnabled(true);
			imageGalleryBtn.setEnabled(true);
		} else {
			imageCameraBtn.setEnabled(false);
			imageGalleryBtn.setEnabled(false);
			
			Toast.makeText(this, R.string.common_sd_card_unconnected_text, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored before the super call, under the same key that onRestoreInstanceState reads.
		outState.putParcelable("imageUri", imageUri);
		super.onSaveInstanceState(outState);
	}
}
