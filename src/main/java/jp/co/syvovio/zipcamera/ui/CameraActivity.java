/*
 * Activity that shows a live camera preview with a frame gallery, takes one picture, writes it as
 * a JPEG file, has the media scanner index it, and returns the scanned Uri with the selected frame
 * index as its result. onResume opens the first back-facing camera or the default one, and the
 * rotate button cycles through cameras. Listener classes built here with this activity share its
 * package-visible fields: camera, preview, screen size, captureEnabled, zoomRatios and
 * selectedFrame. configureCamera needs an open camera and nonzero screenWidth and screenHeight. A
 * capture runs onClickCameraCaptureBtn, then onPictureTaken writes the file and starts the scan,
 * then onScanCompleted sets the result and finishes.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.adapter.StampAdapter;
import jp.co.syvovio.zipcamera.background.BackgroundItem;
import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;

public class CameraActivity extends Activity implements PictureCallback, OnScanCompletedListener {

    private static final String TAG = "CameraActivity";

    /**
     * Upper bound in pixels on the picture height that configureCamera picks.
     */
    private static final int PICTURE_MAX_HEIGHT = 1280;


    /**
     * Gallery position of the chosen frame; it sets the initial selection and is sent back in the
     * result extra.
     */
    int selectedFrame = 0;
    private ToggleButton flashToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        
        final PackageManager pm = getPackageManager();
        // Finishing here skips all view and listener setup, so nothing below runs on a device
        // without a camera.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Hasn't camera feature");
            finish();
            return ;
        }

        frameImage = (ImageView)findViewById(R.id.frame_image);
        preview = (SurfaceView)findViewById(R.id.preview);
        flashToggle = (ToggleButton)findViewById(R.id.camera_flash_toggle_button);

        View previewFrame = findViewById(R.id.preview_frame);

		previewFrame.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this, previewFrame));

        SurfaceHolder holder = preview.getHolder();
        holder.addCallback(surfaceCallback);
        // deprecated API
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Frames are read from the database on the main thread before the gallery adapter is
        // built.
        BackgroundItem[] frames = loadFrames();
        frameAdapter = new StampAdapter(this, null, frames);
        
        editGallery = (Gallery)findViewById(R.id.edit_gallery);
        editGallery.setAdapter(frameAdapter);
        editGallery.setSelection(selectedFrame);
        editGallery.setOnItemClickListener(new CameraThumbnailClickListener(this));

        preview.setOnTouchListener(new CameraTouchListener(this));

        // The flash listener is only attached when the device reports a flash; updateFlashToggle
        // then shows or hides it per camera.
        if (hasFlashFeature()) {
	        flashToggle.setOnCheckedChangeListener(new CameraFlashListener(this));
        } else {
        	flashToggle.setVisibility(View.GONE);
        }
    }
    
    private boolean hasFlashFeature() {
		final PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * The database is closed in finally even if loading throws; the null check covers a
	 * constructor that throws.
	 */
	private BackgroundItem[] loadFrames() {
        ContentDatabase db = null; 
        try {
            db = new ContentDatabase(this.getApplicationContext());
            return db.loadFrameContents();
        }
        finally {
            if (db != null) db.close();
        }
    }
    
    @Override
    public void onPictureTaken(byte[] picture, Camera camera) {
    	
        // crop to a square and rotate for portrait
    	if (isPortrait()) {
        	// postConcat and postRotate append, so a front camera image is mirrored first and
        	// rotated second.
        	Matrix matrix = new Matrix();
        	
        	// mirror feature from android 2.3
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                CameraInfo ci = new CameraInfo();
                Camera.getCameraInfo(cameraIndex, ci);
                if (ci.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    Matrix reverse = new Matrix();
                    // Row-major 3x3 matrix that scales x by -1, a horizontal flip.
                    float[] values = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                    reverse.setValues(values);
                    matrix.postConcat(reverse);
                }
    		}
        	
        	matrix.postRotate(90);
			
	    	Bitmap bmpTmp = BitmapFactory.decodeByteArray(picture, 0, picture.length);
	    	// Takes the centred square whose side is the height, so width must be at least the
	    	// height: a 1280x960 image gives x offset (1280-960)/2 = 160 and a 960x960 square,
	    	// rotated by the matrix.
	    	Bitmap cropTmp = Bitmap.createBitmap(bmpTmp,
	    			(bmpTmp.getWidth() - bmpTmp.getHeight())/2, 0, bmpTmp.getHeight(), bmpTmp.getHeight(), matrix, true);
	    	bmpTmp.recycle();
	    	
	    	ByteArrayOutputStream out = new ByteArrayOutputStream();
	    	// The square is re-encoded at full quality so the rest of the method handles JPEG
	    	// bytes the same way in both orientations.
	    	cropTmp.compress(CompressFormat.JPEG, 100, out);
	    	cropTmp.recycle();
	    	
	    	// Landscape pictures skip this block and are written exactly as the camera delivered
	    	// them.
	    	picture = out.toByteArray();
    	}

        // scan as media
		File f = ImageFileUtils.getTempPictureFile();
        try {
            FileOutputStream fs = new FileOutputStream(f);
            fs.write(picture);
            fs.close();
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            // Nothing was written, so nothing is handed back: the caller gets RESULT_CANCELED.
            finish();
            return;
        }
		
    	String[] path = {f.getPath()};
    	String[] mime = {"image/jpeg"};
        // The scan runs asynchronously; onScanCompleted receives the Uri and ends the activity.
        MediaScannerConnection.scanFile(this.getApplicationContext(), path, mime, this);
    }

    
    public void onClickCameraCaptureBtn(View v) {
        // Clearing the flag before takePicture ignores further taps while a capture is pending.
        if (captureEnabled) {
            captureEnabled = false;
            // Shutter and raw callbacks are null, so only the JPEG data reaches onPictureTaken.
            camera.takePicture(null, null, this);
        }
    }

    public void onClickCameraRotateBtn(View v) {
        // Indexed camera access exists only from Android 2.3, so on older versions the button does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            preview.setVisibility(View.INVISIBLE);
            // The current camera is released before the next is opened, and the preview stays
            // hidden during the switch.
            releaseCamera();
            // Wraps around, so with two cameras the index goes 0, 1, 0.
            cameraIndex = (cameraIndex+1) % cameraCount;
            camera = Camera.open(cameraIndex);

            // Flash state and configuration read the new camera, and the preview starts only after
            // configuration.
            updateFlashToggle();
            configureCamera();

            camera.startPreview();
            captureEnabled  = true;
            preview.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Resets the toggle to off whenever the current camera supports FLASH_MODE_ON and hides it
     * otherwise; nothing happens without a flash feature.
     */
    private void updateFlashToggle() {
    	if (hasFlashFeature()) {
	        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
	        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
	            flashToggle.setChecked(false);
	            flashToggle.setVisibility(View.VISIBLE);
	        } else {
	            flashToggle.setVisibility(View.GONE);
	        }
    	}
    }
    
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    /**
     * Does nothing when no camera is held; a failure to detach the preview display is only logged
     * so release still happens.
     */
    final void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
            captureEnabled = false;
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    final void configureCamera() {
        final boolean isPortrait = isPortrait();
        if (isPortrait) {
            // Portrait rotates the preview by 90 degrees to match the screen.
            camera.setDisplayOrientation(90);
        } else {
            camera.setDisplayOrientation(0);
        }

        final CameraSizeComparator comparator = new CameraSizeComparator(this);

        Camera.Parameters params = camera.getParameters();

        List<Size> pictureSizes = params.getSupportedPictureSizes();
        // The loop keeps the first sorted size with height at most 1280, or the last size if none
        // qualifies; an empty list leaves the current picture size.
        Collections.sort(pictureSizes, comparator);
        Size pictureSize = params.getPictureSize();
        for (Size s : pictureSizes) {
        	pictureSize = s;
        	if (s.height <= PICTURE_MAX_HEIGHT) break;
        }
        params.setPictureSize(pictureSize.width, pictureSize.height);

        List<Size> previewSizes = params.getSupportedPreviewSizes();
        Collections.sort(previewSizes, comparator);

        Size previewSize = params.getPreviewSize();
        float pictureAspectRatio = (float) pictureSize.width / pictureSize.height;
        // Takes the first preview size whose aspect ratio exactly equals the picture's, or the
        // last one if none matches: 1280x960 has ratio 1.333, which 640x480 matches.
        for (Size s : previewSizes) {
            float ratio = (float) s.width / s.height;
            previewSize = s;
            if (ratio == pictureAspectRatio) break;
        }
        params.setPreviewSize(previewSize.width, previewSize.height);
        
        float adjustedWidth = screenWidth;
        float adjustedHeight;
        {
            int width, height;
            // In portrait the preview is turned, so its height becomes the on-screen width.
            if (isPortrait) {
                width = previewSize.height;
                height = previewSize.width;
            } else {
                width = previewSize.width;
                height = previewSize.height;
            }
            float widthRatio = (float) width / screenWidth;
            float heightRatio = (float) height / screenHeight;
            // This reduces to height * screenWidth / width, filling the screen width at the
            // preview's aspect ratio: preview 640x480 in portrait gives width 480, height 640, and
            // with screenWidth 720 the height is 640*720/480 = 960.
            adjustedHeight = heightRatio * screenHeight / widthRatio;
        }
        LayoutParams layoutParams = preview.getLayoutParams();
        // Only portrait changes the preview size; landscape keeps its current layout parameters.
        if (isPortrait) {
            layoutParams.width = (int) adjustedWidth;
            layoutParams.height = (int) adjustedHeight;
        }
        preview.setLayoutParams(layoutParams);

        // All sizes are applied together in one setParameters call.
        camera.setParameters(params);

        // Read back after setParameters so the ratios match the applied settings. A camera
        // without zoom gives none, kept as an empty list.
        zoomRatios = camera.getParameters().getZoomRatios();
        if (zoomRatios == null) {
            zoomRatios = new ArrayList<Integer>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A camera is opened only when none is held, so a resume that still holds one keeps it.
        if (camera == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                CameraInfo ci = new CameraInfo();
                cameraCount = Camera.getNumberOfCameras();
                // Picks the first back-facing camera; if none is found, or on versions before 2.3,
                // the default camera opens and cameraIndex stays 0.
                for (int i=0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, ci);
                    if (ci.facing == CameraInfo.CAMERA_FACING_BACK) {
                        cameraIndex = i;
                        camera = Camera.open(cameraIndex);
                        break;
                    }
                }
            }
            if (camera == null) {
                camera = Camera.open();
            }
            updateFlashToggle();

            // With one camera, or on older versions where cameraCount stays 1, the rotate button
            // is hidden.
            if (cameraCount <= 1) {
            	findViewById(R.id.camera_rotate_button).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    	// The Uri is the one the media scanner reported, which is null if the scan failed.
    	Intent intent = new Intent()
    		.setData(uri)
    		.putExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", selectedFrame);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
	}

    public void onClickFrameGalleryBtn(View v) {
        // Toggles the gallery and swaps the button image to show the new state.
        boolean visible = editGallery.getVisibility() == View.VISIBLE;
        ImageButton button = (ImageButton)findViewById(R.id.frame_gallery_button);
        if (visible) {
            button.setImageResource(R.drawable.edit_frame_off_btn);
            editGallery.setVisibility(View.GONE);
        } else {
            button.setImageResource(R.drawable.edit_frame_on_btn);
            editGallery.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Screen size in pixels read by configureCamera to size the preview.
     */
    int screenWidth;
    int screenHeight;

    SurfaceView preview;
    ImageView frameImage;
    private Gallery editGallery;
    Camera camera;
    /**
     * Built with this activity at field initialisation, before onCreate registers it on the
     * holder.
     */
    private SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(this);
    
    /**
     * Defaults to 1 so devices without indexed camera access act as single-camera devices.
     */
    private int cameraCount = 1;
    private int cameraIndex = 0;

    /**
     * Gates onClickCameraCaptureBtn; releaseCamera clears it and the rotate button sets it after
     * starting the preview.
     */
    boolean captureEnabled = false;

    StampAdapter frameAdapter;
    
    /**
     * Zoom ratios of the configured camera; after configureCamera it is a list, empty if the
     * camera has no zoom.
     */
    List<Integer> zoomRatios;
}
