package jp.co.syvovio.zipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.syvovio.zipcamera.ui.CameraActivity;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {

    /** The device's camera hands takePicture's callback a real JPEG; Robolectric's an empty one. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] jpeg;
        static int taken;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            taken++;
            callback.onPictureTaken(jpeg, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters p = camera.getParameters();
            p.set("picture-size-values", "640x480,2048x1536,1600x1200");
            p.set("preview-size-values", "640x480,1280x720,800x600");
            p.set("zoom", "0");
            p.set("zoom-ratios", "100,150,200,300,400");
            shadowOf(p).setSupportedFlashModes("off", "on");
            camera.setParameters(p);
            camera.release();
        }
        DeviceCamera.taken = 0;
        ImageFileUtils.getTempPictureFile().getParentFile().mkdirs(); // as the home screen does
        // A 400x300 JPEG whose centred square has its top-left quarter red, the rest blue.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(50, 0, 200, 150, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        DeviceCamera.jpeg = out.toByteArray();
    }

    private static ActivityController<CameraActivity> openPreview() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.preview);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, 320, 480);
        }
        return controller;
    }

    private static Camera currentCamera(CameraActivity activity) throws Exception {
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    @Test
    public void opensBackCameraAndStartsPreviewWithSizes() throws Exception {
        CameraActivity activity = openPreview().get();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_rotate_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_flash_toggle_button).getVisibility());
        Camera camera = currentCamera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        Camera.Size picture = camera.getParameters().getPictureSize();
        assertEquals(1600, picture.width);
        assertEquals(1200, picture.height);
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(800, preview.width);
        assertEquals(600, preview.height);
        View view = activity.findViewById(R.id.preview);
        View frame = activity.findViewById(R.id.preview_frame);
        assertEquals(frame.getWidth(), view.getLayoutParams().width);
        assertEquals(frame.getWidth() * 800 / 600, view.getLayoutParams().height);
    }

    @Test
    public void captureCropsTurnsAndReturnsTheScannedPicture() throws Exception {
        CameraActivity activity = openPreview().get();
        View capture = activity.findViewById(R.id.camera_capture_button);
        capture.performClick();
        capture.performClick();
        assertEquals(1, DeviceCamera.taken);
        String path = ImageFileUtils.getTempPictureFile().getPath();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // The red top-left quarter is at the top right once turned 90 degrees.
        assertTrue(red(saved, 225, 75) > 200);
        assertTrue(red(saved, 75, 75) < 60);
        Uri uri = Uri.parse("content://media/external/images/media/3");
        activity.onScanCompleted(path, uri);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(uri, shadowOf(activity).getResultIntent().getData());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureThatCannotBeWrittenIsNotHandedBack() throws Exception {
        File temp = ImageFileUtils.getTempPictureFile();
        temp.delete();
        assertTrue(temp.mkdir()); // the write fails, as on a full or removed card
        CameraActivity activity = openPreview().get();
        activity.findViewById(R.id.camera_capture_button).performClick();
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(temp.getPath()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        temp.delete();
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWritesThePictureUncropped() throws Exception {
        CameraActivity activity = openPreview().get();
        activity.findViewById(R.id.camera_capture_button).performClick();
        Bitmap saved = BitmapFactory.decodeFile(ImageFileUtils.getTempPictureFile().getPath());
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void withoutCameraFeatureToastsAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertEquals(activity.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameButtonTogglesGalleryAndTappedFrameShowsOverPreview() {
        CameraActivity activity = openPreview().get();
        Gallery gallery = activity.findViewById(R.id.edit_gallery);
        ImageView button = activity.findViewById(R.id.frame_gallery_button);
        button.performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(R.drawable.edit_frame_on_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
        ImageView frameImage = activity.findViewById(R.id.frame_image);
        gallery.performItemClick(null, 1, 1);
        assertEquals(R.drawable.bg_frame0023, shadowOf(frameImage.getDrawable()).getCreatedFromResId());
        gallery.performItemClick(null, 0, 0);
        assertNull(frameImage.getDrawable());
        button.performClick();
        assertEquals(View.GONE, gallery.getVisibility());
        assertEquals(R.drawable.edit_frame_off_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashTogglesModeAndPinchZooms() throws Exception {
        CameraActivity activity = openPreview().get();
        Camera camera = currentCamera(activity);
        ToggleButton flash = activity.findViewById(R.id.camera_flash_toggle_button);
        flash.setChecked(true);
        assertEquals("on", camera.getParameters().getFlashMode());
        flash.setChecked(false);
        assertEquals("off", camera.getParameters().getFlashMode());

        pinchOut(activity.findViewById(R.id.preview));
        // The span doubled: ratio 100 times 2 is 200, the third ratio.
        assertEquals(2, camera.getParameters().getZoom());
    }

    @Test
    public void pinchOnACameraWithoutZoomLeavesItAsItIs() throws Exception {
        Camera back = Camera.open(0);
        Camera.Parameters p = back.getParameters();
        p.remove("zoom-ratios");
        p.set("zoom-supported", "false");
        back.setParameters(p);
        back.release();
        CameraActivity activity = openPreview().get();
        pinchOut(activity.findViewById(R.id.preview));
        assertEquals(0, currentCamera(activity).getParameters().getZoom());
    }

    /** Two fingers on the preview move apart, the last move doubling their span. */
    private static void pinchOut(View preview) {
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100));
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, 150));
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, 300));
    }

    private static MotionEvent pinch(long time, int action, int pointers, float halfSpan) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = 200;
        }
        return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void rotateSwitchesToNextCameraResetsFlashAndRestartsPreview() throws Exception {
        CameraActivity activity = openPreview().get();
        Camera back = currentCamera(activity);
        ToggleButton flash = activity.findViewById(R.id.camera_flash_toggle_button);
        flash.setChecked(true);
        activity.findViewById(R.id.camera_rotate_button).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(flash.isChecked());
        assertTrue(shadowOf(currentCamera(activity)).isPreviewing());
        // The front camera's picture is mirrored before it is turned: red ends at the bottom right.
        activity.findViewById(R.id.camera_capture_button).performClick();
        Bitmap saved = BitmapFactory.decodeFile(ImageFileUtils.getTempPictureFile().getPath());
        assertTrue(red(saved, 225, 225) > 200);
        assertTrue(red(saved, 225, 75) < 60);
    }
}
