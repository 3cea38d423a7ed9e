package jp.co.syvovio.zipcamera.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.syvovio.zipcamera.R;

/**
 * Finds the faces in a picture with OpenCV's frontal-face cascade.
 */
public final class FaceDetector {

    static {
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    /**
     * @return the faces, in the coordinates of the picture scaled to 960 pixels wide
     */
    public static Rect[] detect(Context context, Bitmap picture) {
        File cascadeFile = new File(context.getCacheDir(), "lbpcascade_frontalface.xml");
        try {
            // CascadeClassifier reads a file, so the raw resource is copied to one first.
            InputStream in = context.getResources().openRawResource(R.raw.lbpcascade_frontalface);
            FileOutputStream out = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            return new Rect[0];
        }
        CascadeClassifier classifier = new CascadeClassifier(cascadeFile.getPath());

        int height = Math.round(picture.getHeight() * 960f / picture.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(picture, 960, height, true);
        Mat rgba = new Mat();
        Utils.bitmapToMat(scaled, rgba);
        Mat grey = new Mat();
        Imgproc.cvtColor(rgba, grey, Imgproc.COLOR_RGBA2GRAY);
        MatOfRect faces = new MatOfRect();
        // Six neighbours and a 96 px minimum keep the cascade to faces, not the shapes around them.
        classifier.detectMultiScale(grey, faces, 1.1, 6, 0, new Size(96, 96), new Size());
        Rect[] result = faces.toArray();
        rgba.release();
        grey.release();
        faces.release();
        if (scaled != picture) {
            scaled.recycle();
        }
        return result;
    }
}
