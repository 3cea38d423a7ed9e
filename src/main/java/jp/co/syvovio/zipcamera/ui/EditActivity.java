/*
 * Editor screen that takes an image URI from its launching intent and either sends it to the
 * system crop screen first or decodes it directly, then builds the working bitmaps, stamps placed
 * on detected faces, and the filter, frame and stamp gallery adapters. The bottom buttons toggle a
 * shared mode value (0 none, 1 filter, 2 frame, 3 stamp) that decides which adapter the single
 * gallery shows. Stamps live both in views and in frameLayout, and selectedView tracks the one
 * being edited. Results come back through onActivityResult: request 0 is the crop and request 1 is
 * the text editor. Saving draws the picture layout into a JPEG on external storage and registers
 * it with MediaStore, and onDestroy recycles the stamp, source, thumbnail, result and filtered
 * bitmaps.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.adapter.GalleryFilterAdapter;
import jp.co.syvovio.zipcamera.adapter.StampAdapter;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.background.BackgroundItem;
import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.background.FilterItem;
import jp.co.syvovio.zipcamera.facedetect.FaceDetector;
import jp.co.syvovio.zipcamera.util.FilterUtils;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;
import jp.co.syvovio.zipcamera.view.StampView;

/** エディタ画面 */
public class EditActivity extends Activity {

	/** スタンプ配列 */
	public List<StampView> views;

	/** 配置レイアウト */
	public FrameLayout frameLayout;

	/** 現在選択しているスタンプオブジェクト */
	public StampView selectedView = null;

	ProgressDialog progressDialog;

	/** 加工前画像 */
	Bitmap sourceBitmap;
	/** 加工後画像 */
	Bitmap resultBitmap;
	/** サムネイル */
	private Bitmap thumbnail;
	/** 画像URI */
	private Uri imageUri;
	/** 切り抜き時の出力ファイル */
	private File outputFile;

	/** モード */
	int mode;

	/** フィルターギャラリー */
	GalleryFilterAdapter filterAdapter;
	/** フレームギャラリー */
	StampAdapter frameAdapter;
	/** スタンプギャラリー */
	StampAdapter stampAdapter;

	/** 最終操作時間 */
	long lastTouchTime;

	private ImageView frameView;


	// テキスト用
	private String textString = "";
	/**
	 * -1 means no text result has come back yet; onClickTextBtn sends the colours to the text
	 * editor only after this changes.
	 */
	private int insideColor = -1;
	private int outsideColor = -1;
	private int textFont;

	// サウンド取得用
	SoundPool soundPool;

	/**
	 * ID returned by SoundPool.load in initEditor; it is only set when soundPool was created.
	 */
	int soundId;

	/** 元画像から編集画面を初期化する */
	private void initEditor() {
		// In the crop path this runs after the crop output has already been decoded into
		// sourceBitmap, so the picture being edited is already in memory.
		ImageFileUtils.clearTempPictures(getApplicationContext());
		// A picture that could not be read leaves nothing to edit, so the user goes back home.
		if (sourceBitmap == null) {
			goHome();
			return;
		}

		// Face stamps are placed only when the face recognition setting is on; with zero detected
		// faces no stamp and no sound are created.
		if (SocialTokenStore.isFaceRecognitionEnabled(this.getApplicationContext())) {
			// 顔検出実行
			org.opencv.core.Rect[] faceRects = FaceDetector.detect(getApplicationContext(), sourceBitmap);

			// 検出した顔ごとにスタンプを配置
			for (org.opencv.core.Rect faceRect : faceRects) {
				// Each stamp must go into views, which clear, delete and onDestroy walk, and into
				// frameLayout, which displays it; deselect leaves it without a selection frame.
				StampView stampView = new StampView(this, faceRect);
				views.add(stampView);
				frameLayout.addView(stampView);
				stampView.deselect();
			}
			// １件以上顔を検出した場合
			if (faceRects.length != 0) {
				// The pool allows one stream and is created only when at least one face was found;
				// what happens once the sound has loaded is up to SoundLoadCompleteListener.
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));
				soundId = soundPool.load(this, R.raw.zip47f, 1);
			}
		}
		// The whole source is stretched into 60x60 without keeping its aspect ratio, so a 960x720
		// picture is squeezed horizontally; the filter and frame galleries use this as their
		// preview.
		thumbnail = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);
		canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight()), new Rect(0, 0, thumbnail.getWidth(),
				thumbnail.getHeight()), null);

		// Filters work on this mutable copy, so sourceBitmap stays unfiltered and clear can re-run
		// a filter from the original.
		resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

		ImageView imageView = (ImageView) findViewById(R.id.edit_view);
		imageView.setImageBitmap(resultBitmap);

		// The adapters are created only here, so they stay null until a picture has loaded;
		// onCreate's frame check and onDestroy's filterAdapter guard depend on that.
		filterAdapter = new GalleryFilterAdapter(this, thumbnail, loadFilterItems());
		frameAdapter = new StampAdapter(this,
				thumbnail, loadFrameItems());
		stampAdapter = new StampAdapter(this,
				loadStampItems());
	}

	/**
	 * Shows the frame selected in frameAdapter as the overlay; thumbnailId is used only for items
	 * that are not active, and the 100 ms sleep blocks whatever thread calls this.
	 */
	void updateFrameView(int thumbnailId) {
		try {
			// 少し待ってから表示を更新する
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// 割り込みは無視する
		}
		int selected = frameAdapter.selectedPosition;
		BackgroundItem frameItem = frameAdapter.getItem(selected);
		// Items that are not active map their thumbnail id to a drawable resource, where
		// R.id.empty_frame stands for no frame and clears the overlay; active items load their own
		// bitmap.
		if (!frameItem.isActive()) {
			int drawableId = BackgroundItem.getFullDrawableId(thumbnailId);
            if (drawableId == R.id.empty_frame) {
                frameView.setImageBitmap(null);
            } else {
                frameView.setImageResource(drawableId);
            }
		} else {
			Bitmap bm = frameItem.loadImage(getApplicationContext());
			frameView.setImageBitmap(bm);
		}
	}

	/**
	 * With showCancel the Cancel button only dismisses; without it the dialog cannot be cancelled
	 * by the back key, so OK is the only way out, and a null listener makes OK just close it.
	 */
	private void showConfirmDialog(int msgResourceId, boolean showCancel,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(msgResourceId);
		ad.setPositiveButton(android.R.string.ok, listener);
		if (showCancel) {
			ad.setNegativeButton(android.R.string.cancel, null);
		} else {
			ad.setCancelable(false);
		}
		ad.show();
	}

	/**
	 * On an IOException sourceBitmap keeps its previous value (null on the first load), and an
	 * undecodable stream also yields null; initEditor then sends the user home.
	 */
	private void loadSourceBitmap(Uri selectedImage){
		try {
			InputStream stream = getContentResolver().openInputStream(selectedImage);
			sourceBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** トップ画面へ */
	final void goHome() {
		// 次の画面へ
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		finish();
		// Called right after finish() so these animations replace the default transition.
		overridePendingTransition(R.anim.activity_close_enter,
				R.anim.activity_close_exit);
	}

	/** 生成画像を保存する */
	private Uri saveImage() {
		// The bitmap takes the layout's current size, so this only works once the screen has been
		// laid out; everything drawn inside edit_picture_layout is captured as it is shown.
		FrameLayout layout = (FrameLayout) findViewById(R.id.edit_picture_layout);
		Bitmap bmp = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		layout.draw(canvas);

		String fileName = "zip_";
		// Millisecond precision keeps names apart for saves made in different milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		fileName += sdf.format(new Date()) + ".jpg";
		// If the zip_camera directory does not exist, createNewFile throws an IOException, so this
		// method returns null and the save error dialog is shown.
		File file = new File(
				Environment.getExternalStorageDirectory() + "/zip_camera/",
				fileName);
		FileOutputStream out = null;

		try {
            // False means the file already exists; this is only logged, and the stream below
            // overwrites it.
            if (!file.createNewFile()) {
                Log.w("EditActivity", "Can't create file");
            }
			out = new FileOutputStream(file);
			// Quality 100 gives the least JPEG compression; the boolean result of compress is not
			// checked.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, file.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The DATA column points MediaStore at the written file; insert returns the content
			// URI passed to SaveCompleteDialogListener, or null.
			values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());

			return getContentResolver().insert(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not the MediaStore insert succeeded; a failing close
			// is only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
                    Log.w("EditActivity", "Failed close");
                }
			}
		}
	}

	/**
	 * Like the stamp and filter loaders below, this opens its own ContentDatabase and closes it in
	 * finally even when loading throws, so the returned array must not depend on an open database.
	 */
	private BackgroundItem[] loadFrameItems() {
		ContentDatabase db = null;
		try {
			db = new ContentDatabase(getApplicationContext());
			return db.loadFrameContents();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private BackgroundItem[] loadStampItems() {
		ContentDatabase db = null;
		try {
			db = new ContentDatabase(getApplicationContext());
			return db.loadStampContents();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private FilterItem[] loadFilterItems(){
		ContentDatabase db = null;
		try {
			db = new ContentDatabase(getApplicationContext());
			return db.loadFilters();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** 選択しているモードのボタンを有効化する */
	private void updateModeButtons() {
		ImageButton filterBtn = (ImageButton) findViewById(R.id.edit_bottom_filter_btn);
		ImageButton frameBtn = (ImageButton) findViewById(R.id.edit_bottom_frame_btn);
		ImageButton stampBtn = (ImageButton) findViewById(R.id.edit_bottom_stamp_btn);

		// Mode 0 turns all three buttons off; values above 3 only log a warning and leave the
		// buttons unchanged.
		switch (mode) {
		case 0:
			filterBtn.setImageResource(R.drawable.edit_filter_off_btn);
			frameBtn.setImageResource(R.drawable.edit_frame_off_btn);
			stampBtn.setImageResource(R.drawable.edit_stamp_off_btn);
			break;
		case 1:
			filterBtn.setImageResource(R.drawable.edit_filter_on_btn);
			frameBtn.setImageResource(R.drawable.edit_frame_off_btn);
			stampBtn.setImageResource(R.drawable.edit_stamp_off_btn);
			break;
		case 2:
			filterBtn.setImageResource(R.drawable.edit_filter_off_btn);
			frameBtn.setImageResource(R.drawable.edit_frame_on_btn);
			stampBtn.setImageResource(R.drawable.edit_stamp_off_btn);
			break;
		case 3:
			filterBtn.setImageResource(R.drawable.edit_filter_off_btn);
			frameBtn.setImageResource(R.drawable.edit_frame_off_btn);
			stampBtn.setImageResource(R.drawable.edit_stamp_on_btn);
			break;
		default:
			Log.w("EditActivity", "Unknown gallery number");
			break;
		}
	}

	/** スタンプオブジェクト選択処理 */
	public final void onViewSelected(int action, final StampView view) {
		// Both down and up record lastTouchTime; only an up starts StampTouchTask, and the Handler
		// is created on the calling thread so the task can post UI work back to it.
		// onActivityResult also calls this with ACTION_UP to select a new text stamp.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			lastTouchTime = System.currentTimeMillis();
			// Thread内からUI処理を行う
			Handler handler = new Handler();
			new Thread(new StampTouchTask(this, handler, view)).start();
			break;
		}

	}

	/** バックキー押下の場合は戻るボタン押下時と同じ確認メッセージを表示する */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// A back key down shows the same dialog as the back button and returns false without
		// calling super, so the default back handling never sees the down event.
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showConfirmDialog(R.string.edit_dialog_message, true,new BackButtonDialogListener(this));
				break;
			default:
				return super.dispatchKeyEvent(event);
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/** 文字の編集画面や画像トリミングから戻ってきた場合の処理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Log.d("onActivityResult","onActivityResult");
		if (resultCode != RESULT_OK){
			// 結果がOK以外の場合
			if(requestCode != 1 && requestCode != 2){
				ImageFileUtils.clearTempPictures(this);
				goHome();
			}
		}
		//結果がOKの場合
		else{
			Log.d("onActivityResult","onActivityResult_OK");
			switch (requestCode) {

			//カメラトリミングから戻ってきた場合
			case 0:
				// outputFile is set only in onCreate's trimming branch, which is the only place
				// request 0 starts. The first decode reads only the bounds to get the width.
				if (outputFile.exists()) {
					Log.d("onActivityResult","onActivityResult_exist");
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					//画像の幅によって倍率を変える
					BitmapFactory.decodeFile(outputFile.getPath(), options);
					//XXX:INT同士の計算の為切り捨てが起こるのに直す
			        int sampleSize = options.outWidth/960;
					options.inJustDecodeBounds = false;
			        // Worked example: a 2000-pixel-wide crop gives 2000/960 = 2, decoding at half
			        // size, while a 900-pixel crop gives 0, which BitmapFactory treats like 1
			        // (full size).
			        options.inSampleSize=sampleSize;
					sourceBitmap = BitmapFactory.decodeFile(
							outputFile.getPath(), options);
				} else {
					Log.d("test","not output");
					// Without the output file, the image URI is read from the result intent's
					// action string.
					loadSourceBitmap(Uri.parse(intent.getAction()));
				}
				// Both branches build the editor here; if decoding produced null, initEditor goes
				// home instead.
				initEditor();
	            break;

			//テキストの編集画面から戻ってきた場合
			case 1:
				// The text and colours are kept so the next text edit opens prefilled; a missing
				// colour or font extra becomes 0.
				textString = intent.getStringExtra("text");
				insideColor = intent.getIntExtra("inside_color",0);
				outsideColor = intent.getIntExtra("outside_color",0);
				textFont = intent.getIntExtra("font",0);

				// テキストが入力されていた場合はテキストスタンプを画像に配置
				if (textString.length() != 0) {
					// The previous selection is cleared so only the new text stamp is selected,
					// and passing ACTION_UP to onViewSelected handles it as if it had been tapped.
					if (selectedView != null) {
						selectedView.deselect();
					}
					selectedView = new StampView(this,textString,insideColor,outsideColor,textFont);
					views.add(selectedView);
					frameLayout.addView(selectedView);
					onViewSelected(MotionEvent.ACTION_UP,selectedView);
					}
				break;
			case 2:
				// An OK result for request 2 returns to HomeActivity like goHome, but without the
				// close animation.
				Intent home = new Intent(getApplicationContext(), HomeActivity.class);
			    startActivity(home);
			    finish();
	            break;
		    default:
		    	Log.w("EditActivity", "Unknown request code");
			}
		}
	}

	/** 戻るボタン処理 */
	public void onClickBackBtn(View v) {
		showConfirmDialog(R.string.edit_dialog_message, true,
				new BackButtonDialogListener(this));
	}

	/** クリアボタン処理 */
	public void onClickClearBtn(View v) {
		// Each stamp is handed to animateBack; the views list itself is not changed here.
		for (StampView view : views) {
			view.animateBack();
		}
		filterAdapter.selectedPosition = 0;
		// Position 0 is run through FilterUtils from sourceBitmap, so the reset starts from the
		// unfiltered original rather than the current result.
		resultBitmap = FilterUtils.applyFilterById(getApplicationContext(), sourceBitmap, filterAdapter.getSelectedEffectType());
        ImageView imageView = (ImageView) findViewById(R.id.edit_view);
        imageView.setImageBitmap(resultBitmap);

		frameAdapter.selectedPosition = 0;
		ImageView frameImageView = (ImageView) findViewById(R.id.edit_frame_view);
        // Frame position 0 is shown through the same empty_frame rule as updateFrameView, but only
        // through the resource path.
        int sampleFrameId = BackgroundItem.getFullDrawableId(frameAdapter.getSelectedStampId());
        if (sampleFrameId == R.id.empty_frame) {
            frameImageView.setImageBitmap(null);
        } else {
            frameImageView.setImageResource(sampleFrameId);
        }
		// 表示中のギャラリーからクリアする
		Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
		// The gallery is reloaded only in filter or frame mode so its highlight matches position
		// 0; in stamp mode or with the gallery hidden it is left as is.
		switch (mode) {
		case 1:
			gallery.setAdapter(filterAdapter);
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(filterAdapter.selectedPosition);
			break;
		case 2:
			gallery.setAdapter(frameAdapter);
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(frameAdapter.selectedPosition);
			break;
		default:
			break;
		}
	}

	/** 削除ボタン処理 */
	public void onClickDeleteBtn(View v) {
		// With no selection, the most recently added stamp (the last one in views) is removed.
		if(views.size() == 0) return;
		StampView view = (selectedView == null) ? views.get(views.size() - 1)
				: selectedView;
		view.animateBack();
	}

	/** フィルタモードへ変更 */
	public void onClickFilterBtn(View v) {
		Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
		// Pressing the button of the mode already open hides the gallery and returns to mode 0;
		// from any other mode it swaps in the filter adapter at its remembered position.
		if (mode != 1) {
			gallery.setAdapter(filterAdapter);
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(filterAdapter.selectedPosition);
			mode = 1;
		} else {
			gallery.setVisibility(View.GONE);
			mode = 0;
		}
		updateModeButtons();
		// Switching modes always ends with no stamp selected.
		if (selectedView != null) {
			selectedView.deselect();
		}
		selectedView = null;
	}

	/** フレームモードへ変更 */
	public void onClickFrameBtn(View v) {
		Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
		// Same toggle as the filter button, using the frame adapter and mode 2.
		if (mode != 2) {
			gallery.setAdapter(frameAdapter);
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(frameAdapter.selectedPosition);
			mode = 2;
		} else {
			gallery.setVisibility(View.GONE);
			mode = 0;
		}
		updateModeButtons();
		if (selectedView != null) {
			selectedView.deselect();
		}
		selectedView = null;
	}

	/** 保存ボタン処理 */
	public void onClickSaveBtn(View v) {
		// saveImage draws the layout exactly as displayed, so the selection frame has to be
		// removed first or it would appear in the saved picture.
		if (selectedView != null) {
			// 選択状態を解除し、枠を消す
			selectedView.deselect();
			selectedView = null;
		}
		Uri saveFile = saveImage();
		// Neither dialog can be cancelled; on success OK goes to SaveCompleteDialogListener with
		// the new URI, and on failure the null listener just closes it.
		if (saveFile != null) {
			// 保存完了時ダイアログ
			showConfirmDialog(R.string.edit_save_dialog_text, false,
					new SaveCompleteDialogListener(this, saveFile));
		} else {
			// 保存エラー時ダイアログ
			showConfirmDialog(R.string.edit_save_error_text, false, null);
		}

	}

	/** スタンプモードへ変更 */
	public void onClickStampBtn(View v) {
		Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
		// Same toggle as the filter button, using the stamp adapter and mode 3.
		if (mode != 3) {
			gallery.setAdapter(stampAdapter);
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(stampAdapter.selectedPosition);
			mode = 3;
		} else {
			gallery.setVisibility(View.GONE);
			mode = 0;
		}
		updateModeButtons();
		if (selectedView != null) {
			selectedView.deselect();
		}
		selectedView = null;
	}

	// 文字編集ボタン押下時
	public void onClickTextBtn(View v) {
		Intent intent = new Intent(getApplicationContext(),EditTextActivity.class);

		// 既に文字列が入力されていた場合は渡す
		intent.putExtra("text", textString);
		// The colours are sent only after a text result has set them; otherwise only the text and
		// font are passed.
		if(insideColor != -1) {
			intent.putExtra("inside_color", insideColor);
			intent.putExtra("outside_color", outsideColor);
		}
		intent.putExtra("font",textFont);

		// 文字編集画面へ
		startActivityForResult(intent, 1);

		// ギャラリーを閉じる
		Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
		// The gallery is closed and the mode reset while the text editor is open, so the screen
		// returns with no mode active.
		gallery.setVisibility(View.GONE);
		mode = 0;
		updateModeButtons();

		// スタンプ選択状態を解除
		if (selectedView != null) {
			// 選択状態の場合は解除する
			selectedView.deselect();
		}
		selectedView = null;

	}

	/** 生成処理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		// The picture area is a square as wide as the screen, whatever strip is open.
		findViewById(R.id.edit_picture_layout).getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;

		views = new ArrayList<StampView>();

		frameLayout = (FrameLayout) findViewById(R.id.edit_frame_layout);

		Intent intent = getIntent();

		imageUri = intent.getData();

		// 画像トリミング機能
		boolean isTrimming = intent.getBooleanExtra("jp.co.syvovio.zipcamera.TRIMMING", false);
		// 0 means no frame is preselected.
		int initialFramePosition = intent.getIntExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", 0);
		// With trimming, the editor is built later in onActivityResult request 0; the 1:1 aspect
		// matches the square picture area, and return-data false makes the crop write to
		// outputFile instead of returning the image in the intent.
		if (isTrimming) {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setData(imageUri);
			outputFile = ImageFileUtils.getTempPictureFile();
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("return-data", false);
			startActivityForResult(cropIntent,0);
		} else {
			// 画像トリミングしない場合
			loadSourceBitmap(imageUri);
			initEditor();
		}
		// This must be assigned before updateFrameView below, which writes into frameView.
		frameView = (ImageView) findViewById(R.id.edit_frame_view);

		// スタートの時にフレームを選択しているか
		// With trimming on the frame adapter is made only after the crop, and without a picture
		// never, so no frame is chosen then.
		if (initialFramePosition != 0 && frameAdapter != null){

			// The position is set and the gallery refreshed before updateFrameView shows that
			// frame as the overlay.
			frameAdapter.selectedPosition = initialFramePosition;
			frameAdapter.notifyDataSetChanged();
			updateFrameView(frameAdapter.getSelectedStampId());
		}

		mode = 0;

		Gallery g = (Gallery) findViewById(R.id.edit_gallery);
		// One listener serves the gallery for whichever adapter the current mode has set.
		g.setOnItemClickListener(new EditGalleryClickListener(this));

		// スタンプ配置レイアウトをタッチした場合に枠表示を消す
		frameLayout.setOnTouchListener(new FrameLayoutTouchListener(this));

	}

	/** 終了処理 */
	@Override
	public void onDestroy() {
		// The null checks matter because the picture may never have loaded, leaving the bitmaps
		// and filterAdapter unset.
		super.onDestroy();
		for (StampView view : views) {
			view.recycleBitmaps();
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
		}
		if (thumbnail != null) {
			thumbnail.recycle();
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		if (filterAdapter != null){
			// Entries may be null, so each one is checked before recycle.
			for (Bitmap b: filterAdapter.filteredBitmaps) {
                if (b != null) {
                    b.recycle();
                }
			}
		}

		// soundPool exists only if faces were detected in initEditor.
		if (soundPool != null){
		  soundPool.resume(soundId);
		  soundPool.release();
		  soundPool = null;
		}
		System.gc();
	}

	/** ポーズ処理 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/** レジューム処理 */
	@Override
	public void onResume() {
	    super.onResume();
	    ImageButton saveBtn = (ImageButton)findViewById(R.id.edit_save_btn);
	    // Checked on every resume, so the save button follows storage being mounted or removed
	    // while the app is in the background.
	    if (ImageFileUtils.isStorageMounted()) {
	        saveBtn.setEnabled(true);
	    } else {
	        saveBtn.setEnabled(false);
	        Toast.makeText(this, R.string.common_sd_card_unconnected_text, Toast.LENGTH_LONG).show();
	    }
	}

}
