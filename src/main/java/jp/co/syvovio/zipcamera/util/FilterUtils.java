package jp.co.syvovio.zipcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.syvovio.zipcamera.R;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Utility class for applying image filters built from OpenCV operations
 * and drawable overlays composited on a Canvas.
 */
public class FilterUtils {
    // Native library providing blendWithAlphaMask
    static {
        // The static initializer runs once, when the class is first used, so the native library is
        // loaded before any filter method can reach blendWithAlphaMask.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        try {
            System.loadLibrary("bokeh-filter-jni");
        } catch (UnsatisfiedLinkError e) {
            // applyAlphaMaskBlur blends in Java when the native helper is missing.
        }
    }

	/**
     * Composites two filter overlay PNGs onto the input image.
     *
     * Process:
     * 1. Draw the input image onto a transparent canvas.
     * 2. Draw the first overlay PNG with the default paint (the DST_OVER paint is created but not used).
     * 3. Draw the second overlay PNG using PorterDuff.Mode.SCREEN.
     *
     * @param context       Android context used to load overlay drawables.
     * @param inputBitmap   Original Bitmap to apply the filter on.
     * @param useThumbnails 1 = use thumbnail overlay versions, other = use full-size ones.
     * @return final Bitmap composited with the overlays.
     */
    public static Bitmap applyScreenOverlays(
            Context  context,
            Bitmap   inputBitmap,
            int      useThumbnails   // 1 = use ..._thumbnail.png, other = use full PNG
    ) {
        // 1) Prepare empty RGBA Bitmap + Canvas
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Every pixel of resultBitmap is drawn over the input, so the overlays below blend against
        // the input image, not against transparency.
        Canvas canvas = new Canvas(resultBitmap);

        // 2) Draw the input image
        canvas.drawBitmap(inputBitmap, 0, 0, null);

        // ---- Overlay 1, drawn with the default paint ----
        Bitmap overlay1;
        if (useThumbnails == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150);
        }
        // The whole overlay is stretched to the input size; an overlay with a different aspect
        // ratio is distorted, not cropped.
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst1 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // DST_OVER paints the overlay only behind what is already there, so over an opaque input
        // it shows only where the input has transparent or partly transparent pixels.
        canvas.drawBitmap(overlay1, src1, dst1, null);
        // recycle() frees the pixels at once, so it must come after drawBitmap; overlay1 cannot be
        // used again after this line.
        overlay1.recycle();


        // 3) Draw overlay 2 with SCREEN mode
        Bitmap overlay2;
        if (useThumbnails == 1) {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0180_thumbnail);
        } else {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0180);
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Paint paint2 = new Paint();
        // SCREEN lightens: each result channel is 1-(1-a)(1-b) on 0..1 values, so black in the
        // overlay leaves the base unchanged and white gives white.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // dst1 is reused so both overlays cover exactly the input's bounds.
        canvas.drawBitmap(overlay2, src2, dst1, paint2);
        overlay2.recycle();

        return resultBitmap;
    }
    /**
     * Converts the bitmap to an OpenCV Mat, converts it to grey
     * and converts the result back to a Bitmap.
     *
     * @param inputBitmap The original bitmap.
     * @return A new Bitmap holding the processed image.
     */
    public static Bitmap convertToGray(Bitmap inputBitmap) {
        // Convert the bitmap to an OpenCV Mat
        Mat src = new Mat();
        // For an ARGB_8888 bitmap, bitmapToMat fills src as a 4-channel 8-bit Mat in RGBA order.
        Utils.bitmapToMat(inputBitmap, src);

        // Convert to grey
        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGB2GRAY);

        // Convert the processed Mat back to a bitmap and return the result
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // matToBitmap needs the Bitmap to have the same width and height as the Mat, which is why
        // resultBitmap is sized from inputBitmap.
        Utils.matToBitmap(gray, resultBitmap);

        // Release native Mat memory
        src.release();
        // After release the native memory is gone, so src and gray must not be touched again;
        // the Bitmap returned holds its own copy of the pixels.
        gray.release();
        return resultBitmap;
    }

    /**
     * Adjusts the brightness and contrast of an OpenCV Mat using a Look-Up Table (LUT).
     * This implementation handles multi-channel Mats by applying the correction to each channel.
     *
     * @param src The original Mat.
     * @param brightness Brightness adjustment.
     * @param contrast Contrast adjustment in percent; positive values increase contrast.
     * @return A new Mat with the brightness/contrast LUT applied.
     */
    private static Mat applyBrightnessContrast(Mat src, int brightness, int contrast) {
        // Every channel gets the same 256-entry table, so the adjustment is applied to every
        // channel alike, including a fourth alpha channel if src has one.
        List<Mat> channels = new ArrayList<>();
        Core.split(src, channels);

        Mat lutChannel = new Mat(new Size(1, 256), CvType.CV_8UC1);
        double gain, bias;

        // Zero contrast takes the else branch, where delta is 0 and the table becomes a slight
        // brightness shift: with brightness 10, gain = 256/255 ≈ 1.0039 and bias ≈ 10.04, so 0 maps to
        // 10 and 250 to 255.
        if (contrast > 0) {
            // Example with contrast 20 and brightness 0: delta = 25.4, gain = 255/204.2 ≈ 1.2488, bias
            // ≈ -31.72, so 0 maps to 0 after clamping, 128 to 128 and 255 to 255 after clamping.
            double delta = 127.0 * contrast / 100.0;
            // At contrast 100 the divisor is 255 - 254 = 1 and gain = 255, which turns the table
            // into an almost hard threshold; above about 100.4 the divisor turns negative and the
            // slope flips.
            gain = 255.0 / (255.0 - delta * 2.0);
            bias = gain * (brightness - delta);
            
            for (int i = 0; i < 256; i++) {
                double value = i * gain + bias;
                int level;
                // Rounds half away from zero: 2.5 becomes 3 and -2.5 becomes -3.
                if (value > 0) {
                    level = (int)(value + 0.5);
                } else {
                    level = (int)(value - 0.5);
                }
                
                // Clamping keeps every table entry inside the 0..255 range of an 8-bit channel.
                if (level < 0) 
                    level = 0;
                if (level > 255) 
                    level = 255;
                
                lutChannel.put(i, 0, level);
            }
        } else {
            // Example with contrast -15 and brightness 65: delta = 19.2, gain = 217.6/255 ≈ 0.8533,
            // bias ≈ 74.67, so 0 maps to 75 and 255 maps to 292, clamped to 255.
            double delta = -128.0 * contrast / 100.0;
            gain = (256.0 - delta * 2.0) / 255.0;
            bias = gain * brightness + delta;
            
            for (int i = 0; i < 256; i++) {
                double value = i * gain + bias;
                int level;
                if (value > 0)
                    level = (int)(value + 0.5);
                else
                    level = (int)(value - 0.5);
                
                if (level < 0)
                    level = 0;
                    
                if (level > 255)
                    level = 255;
                
                lutChannel.put(i, 0, level);
            }
        }

        List<Mat> lutted = new ArrayList<Mat>();
        for (Mat chan : channels) {
            // Each output Mat is built with its channel's size and type, so the table lookup
            // writes into a matching target.
            lutted.add(new Mat(new Size(chan.cols(), chan.rows()), chan.type()));
        }

        for (int i = 0; i < channels.size(); i++) {
            Core.LUT(channels.get(i), lutChannel, lutted.get(i));
        }

        Mat result = new Mat();
        Core.merge(lutted, result);

        lutChannel.release();
        // The channels and per-channel results are freed here; only result, which the caller must
        // release, survives.
        for(Mat m : channels) m.release();
        for(Mat m : lutted) m.release();

        return result;
    }

    /**
     * Applies an overlay filter effect to the given bitmap.
     * Draws the input image onto a canvas, then overlays two PNG drawables:
     * the first with the default paint and the second with SCREEN blending.
     *
     * @param context      The app's context used to access resources and decode drawables.
     * @param inputBitmap  The original input image as a Bitmap.
     * @param useThumbnail 1 to use thumbnail overlays, other to use full-size overlays.
     * @return A Bitmap with the overlay effect applied.
     */
    public static Bitmap applyMultiplyOverlay(
            Context  context,
            Bitmap   inputBitmap,
            int      useThumbnail    // 1 = use ..._thumbnail.png, other = use full-size PNG
    ) {
        // 1) Create an output Bitmap and Canvas for compositing.
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The input is drawn first so the later DST_OVER and SCREEN modes act on the input image
        // as their destination.
        Canvas canvas = new Canvas(resultBitmap);

        // 2) Draw the original image as the base layer.
        canvas.drawBitmap(inputBitmap, 0, 0, null);

        // ---- Overlay 1 (filter_overlay0150) drawn with the default paint ----
        Bitmap overlay1;
        if (useThumbnail == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150);
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst1 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // Same rule as the other DST_OVER overlays: over opaque pixels of the input the overlay
        // stays hidden.
        canvas.drawBitmap(overlay1, src1, dst1, null);
        overlay1.recycle();

        Bitmap overlay2;
        if (useThumbnail == 1) {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0181_thumbnail);
        } else {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0181);
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Paint paint2 = new Paint();
        // The second overlay here differs from applyScreenOverlays only in the drawable used.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(overlay2, src2, dst1, paint2);
        overlay2.recycle();

        // 3) Return the final composited bitmap.
        return resultBitmap;
    }

    /**
     * Scales the color channels of the input bitmap by the factors
     * {0.9, 0.7, 0.4, 1.0}; the fourth channel keeps its value.
     *
     * @param inputBitmap The original Bitmap (input image).
     * @return A new Bitmap with scaled color channels.
     */
    public static Bitmap scaleColorChannels(Bitmap inputBitmap) {
        // 1) Convert Bitmap to OpenCV Mat.
        Mat src = new Mat();
        // Channel order is RGBA, so the factors below scale red by 0.9, green by 0.7, blue by 0.4
        // and leave alpha at 1.0.
        Utils.bitmapToMat(inputBitmap, src);

        // 2) Define per-channel scaling factors (fourth channel unchanged).
        double[] scaleFactors = new double[]{0.9, 0.7, 0.4, 1.0};
        // The fourth factor is 1.0 so alpha stays as it was; a lower value would make the result
        // partly transparent.
        Scalar scaleVector = new Scalar(scaleFactors);

        // 3) Scale each channel by its factor.
        Mat scaled = new Mat();
        Core.multiply(src, scaleVector, scaled);
        src.release();

        // 4) Convert OpenCV Mat back to Bitmap.
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(scaled, resultBitmap);

        // 5) Release memory.
        src.release();
        scaled.release();
        return resultBitmap;
    }

    /**
     * Takes native Mat addresses; the blended result is written into the third Mat, which is why
     * blurredMat is passed last and read afterwards.
     */
    private static native void blendWithAlphaMask(long inputMatAddr, long maskMatAddr, long outputMatAddr);

    /**
     * Blends a smoothed copy of the image with the original image
     * based on a mask drawable.
     *
     * <p>The blend is done by the native helper; if it is unavailable, it is done
     * pixel-by-pixel in Java using the third channel of the mask as weight.</p>
     *
     * @param context  The Android context required to access drawable resources.
     * @param inputBmp The original input {@link Bitmap} to process.
     * @param variant A flag to determine which mask to use.
     *                   If equal to 1, the method uses the "thumbnail" version of the mask;
     *                   otherwise, the full version is used.
     * @return A new {@link Bitmap} with the blending applied, or the input bitmap if the mask
     *         could not be loaded.
     */
    public static Bitmap applyAlphaMaskBlur(Context context, Bitmap inputBmp, int variant) {
        // Starts as the input itself, so on an IOException the caller gets back the same Bitmap
        // object, not a copy, and must not recycle the input while using the result.
        Bitmap outputBmp = inputBmp;

        try {
            // 1) Convert the Bitmap to an OpenCV Mat.
            Mat srcMat = new Mat();
            Utils.bitmapToMat(inputBmp, srcMat);

            // 2) Create a smoothed copy of the source image.
            Mat blurredMat = srcMat.clone();
            // The smoothed copy doubles as the output buffer: the blend writes into blurredMat in
            // place.
            Imgproc.blur(srcMat, blurredMat, new Size(9, 9));

            // 3) Load the mask drawable resource directly as a Mat object.
            Mat maskMat;
            if (variant == 1) {
                maskMat = Utils.loadResource(context, R.drawable.mask_thumbnail);
            } else {
                maskMat = Utils.loadResource(context, R.drawable.mask_2);
            }

            // If the native call throws UnsatisfiedLinkError, the Java loop below produces the
            // same kind of blend, only much slower because it reads and writes one pixel at a
            // time.
            try {
                blendWithAlphaMask(srcMat.nativeObj, maskMat.nativeObj, blurredMat.nativeObj);
            } catch (UnsatisfiedLinkError e) {
                // Java fallback when the native library is not available
                int w = srcMat.cols(), h = srcMat.rows();
                int maskWidth = maskMat.cols();
                int maskHeight = maskMat.rows();
                
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {
                        // The mask need not match the image size, so its coordinates are scaled
                        // down by integer division.
                        double[] orig = srcMat.get(y, x);
                        // Scale x and y for the maskMat since its dimensions may not match the srcMat
                        int mx = x * maskWidth / w, my = y * maskHeight / h;
                        double[] mask = maskMat.get(my, mx);
                        double[] blurred = blurredMat.get(y, x);

                        // Blend each color channel weighted by the mask's third channel.
                        orig[0] = (orig[0] * mask[2] + blurred[0] * (255.0 - mask[2])) / 255.0;
                        orig[1] = (orig[1] * mask[2] + blurred[1] * (255.0 - mask[2])) / 255.0;
                        orig[2] = (orig[2] * mask[2] + blurred[2] * (255.0 - mask[2])) / 255.0;

                        // orig still holds its fourth element unchanged, so alpha of the source is
                        // written back with the blended colors.
                        blurredMat.put(y, x, orig);
                    }
                }
            }

            // 4) Create the final Bitmap and convert the blended Mat back to it.
            Bitmap resultBitmap = Bitmap.createBitmap(inputBmp.getWidth(), inputBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(blurredMat, resultBitmap);
            outputBmp = resultBitmap;
            // Release native Mat memory
            srcMat.release();
            blurredMat.release();
            maskMat.release();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing mask only skips the effect; the IOException is printed and not rethrown.
        return outputBmp;
    }

    /**
     * Applies gamma correction and contrast enhancement to the given bitmap input.
     *
     * @param input the input {@link Bitmap} image
     * @return a new {@link Bitmap} with adjusted gamma and contrast
     */
    public static Bitmap applyGammaContrast(Bitmap input) {
        // Step 1: Apply gamma correction using a precomputed lookup table (LUT)
        Mat gammaMat = applyGammaCorrection(input);

        // Step 2: Enhance contrast on the gamma-corrected image
        Mat contrastMat = applyBrightnessContrast(
                gammaMat,
                0,     // brightness (0 = no change)
                20     // contrast (increase contrast)
        );
        // Release native Mat memory
        gammaMat.release();

        // Step 3: Convert the final Mat back to Bitmap
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(contrastMat, output);
        // contrastMat is freed only after matToBitmap has copied its pixels into output.
        contrastMat.release();

        return output;
    }

    /**
     * Raises the saturation with OpenCV and then draws an overlay drawable on top.
     *
     * @param context The application context, used to access drawable resources.
     * @param inputBitmap The original bitmap to process.
     * @param variant 1 = use the thumbnail overlay, other = use the full-size overlay.
     * @return A new bitmap with the effect applied.
     */
    public static Bitmap applySaturationOverlay(Context context, Bitmap inputBitmap, int variant) {
        // Step 1: Convert to HSV
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputBitmap, srcMat);
        Mat hsvMat = new Mat();
        // cvtColor allocates the output Mat.
        Imgproc.cvtColor(srcMat, hsvMat, Imgproc.COLOR_RGB2HSV);
        srcMat.release();

        // Step 2: Scale channels by {1.0, 1.5, 1.0}, then convert back to RGB
        double[] tintScale = new double[]{1.0, 1.5, 1.0};
        Mat tinted = new Mat();
        // The 1.5 factor applies to the second channel only, the saturation; hue and value stay.
        Core.multiply(hsvMat, new Scalar(tintScale), tinted);
        hsvMat.release();
        Mat rgbMat = new Mat();
        Imgproc.cvtColor(tinted, rgbMat, Imgproc.COLOR_HSV2RGB);
        tinted.release();

        // Step 3: Stretch the values to the full 0..255 range
        Mat normalized = new Mat();
        Core.normalize(rgbMat, normalized, 0, 255, Core.NORM_MINMAX);
        rgbMat.release();

        // Step 4: Convert the processed Mat to Bitmap
        Bitmap adjusted = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(normalized, adjusted);
        normalized.release();

        // Step 5: Load and draw overlay drawable filter_overlay0123
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // adjusted is drawn first, so the DST_OVER overlay below sits behind the processed image and
        // shows only where that image is not opaque.
        canvas.drawBitmap(adjusted, 0, 0, null);
        // adjusted is recycled straight after drawing; the canvas already holds its pixels in
        // resultBitmap.
        adjusted.recycle();
        Bitmap overlay;
        if (variant == 1) {
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0123_thumbnail);
        } else {
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0123);
        }
        Rect src = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
        Rect dst = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay, src, dst, paint);
        overlay.recycle();

        return resultBitmap;
    }

    /**
     * Applies gamma correction to the input bitmap using a lookup table.
     *
     * @param inputBitmap The original bitmap to process.
     * @return The gamma-corrected image as an OpenCV Mat.
     */
    private static Mat applyGammaCorrection(Bitmap inputBitmap) {
        Mat src = new Mat();
        Utils.bitmapToMat(inputBitmap, src);

        double gamma = 0.5;
        Mat lutChannel = new Mat(new Size(1, 256), CvType.CV_8UC1);
        for (int i = 0; i < 256; i++) {
            // Gamma 0.5 is a square root curve that brightens dark tones: 64 gives about 127.7 and
            // 255 stays 255.
            double corrected = 255.0 * Math.pow(i / 255.0, gamma);
            // The cast to char truncates rather than rounds, so 127.7 is stored as 127.
            lutChannel.put(i, 0, (char)corrected);
        }
        // result gets src's size and type, so the lookup writes 8-bit values of the same channel
        // count.
        Mat result = new Mat(new Size(src.cols(), src.rows()), src.type());
        Core.LUT(src, lutChannel, result);

        // Only result survives this method; the caller owns it and must release it.
        src.release();
        lutChannel.release();

        return result;
    }

    /**
     * Applies a single overlay to the input bitmap.
     *
     * <p>The overlay in the drawable resource is drawn onto the input bitmap with the
     * default paint.</p>
     *
     * @param context         The Android context used to access drawable resources.
     * @param inputBitmap     The source bitmap to process.
     * @param useThumbnails   1 = use the thumbnail overlay, other = use the full-size overlay.
     * @return A new Bitmap with the overlay applied.
     */
    public static Bitmap applySingleOverlay(
            Context  context,
            Bitmap   inputBitmap,
            int      useThumbnails   // 1 = use ..._thumbnail.png, other = use full PNG
    ) {
        // 1) Create an output Bitmap and Canvas.
        Bitmap resultBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(resultBitmap);

        // 2) Draw the source bitmap first.
        canvas.drawBitmap(inputBitmap, 0, 0, null);

        // ---- Overlay  ----
        Bitmap overlay1;
        if (useThumbnails == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0150);
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst1 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());

        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // With DST_OVER the overlay ends up behind the input and shows only where the input is not
        // fully opaque.
        canvas.drawBitmap(overlay1, src1, dst1, null);
        overlay1.recycle();

        return resultBitmap;
    }

    /**
     * Applies a gamma-enhanced screen filter to a given bitmap.
     *
     * <p>This function first applies gamma correction and contrast enhancement to the input bitmap,
     * then draws it on a canvas. After that, it applies a screen blend overlay using a drawable resource.</p>
     *
     * @param context      The Android context (required for accessing drawables).
     * @param inputBitmap  The source bitmap to process.
     * @param variant A flag to determine which overlay image to use:
     *                     {@code 1} = use *_thumbnail drawable, otherwise use full-resolution.
     * @return             A new Bitmap with gamma + screen overlay effects applied.
     */
    public static Bitmap applyGammaScreenOverlay(
            Context  context,
            Bitmap   inputBitmap,
            int      variant
    ) {
        // 1) Apply gamma correction
        Mat gammaMat = applyGammaCorrection(inputBitmap);

        // 2) Adjust brightness/contrast
        Mat contrastMat = applyBrightnessContrast(gammaMat, 0, 20);
        // gammaMat is released as soon as the contrast step has made its own Mat.
        gammaMat.release();

        // 3) Convert Mat back to Bitmap
        Bitmap gammaContrastBmp = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Utils.matToBitmap(contrastMat, gammaContrastBmp);
        contrastMat.release();

        // 4) Prepare the result Bitmap and Canvas
        Bitmap resultBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(resultBitmap);

        // 5) Draw gamma+contrast-enhanced base image first
        canvas.drawBitmap(gammaContrastBmp, 0, 0, null);
        // gammaContrastBmp is recycled right after it is drawn; its pixels are already in
        // resultBitmap.
        gammaContrastBmp.recycle();

        // 6) Load the overlay (filter_overlay0250)
        Bitmap overlay;
        if (variant == 1) {
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0250_thumbnail);
        } else {
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0250);
        }

        // Draw overlay with full bitmap dimensions
        Rect src = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
        Rect dst = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // SCREEN lightens the base with the overlay; black areas of the overlay leave the base as
        // it is.
        canvas.drawBitmap(overlay, src, dst, paint);
        overlay.recycle();

        return resultBitmap;
    }

    /**
     * Applies a multi-layered effect: OpenCV processing followed by four overlays
     * drawn with DST_OVER, SCREEN, DST_OVER and MULTIPLY blending.
     *
     * @param context      Android context for loading drawables.
     * @param inputBitmap  Source Bitmap to apply the filter on.
     * @param variant A flag to determine which set of overlay images to use:
     *                     {@code 1} selects thumbnail PNGs, while other uses full-resolution PNGs.
     * @return             A new Bitmap with the full blend effect.
     */
    public static Bitmap applyMultiBlendOverlay(
            Context  context,
            Bitmap   inputBitmap,
            int      variant   // 1 = use ..._thumbnail.png, other = use full PNG
    ) {
        // 1) Convert the input bitmap to an OpenCV Mat for image processing.
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputBitmap, srcMat);
        // --- Smooth with a 5x5 kernel ---
        Mat smoothed = new Mat();
        // The Size(5, 5) argument sets a 5x5 window; the 3x3 calls elsewhere use a smaller one.
        Imgproc.blur(srcMat, smoothed, new Size(5, 5));
        srcMat.release();
        // Convert to HSV
        Mat hsvMat = new Mat();
        Imgproc.cvtColor(smoothed, hsvMat, Imgproc.COLOR_RGB2HSV);
        smoothed.release();
        // Apply per-channel values {0, 15, 10}
        double[] tintWeights = {0.0, 15.0, 10.0};
        Mat tinted = new Mat();
        // The three values are given per channel in Mat channel order, so the first channel gets
        // 0, the second 15 and the third 10.
        Core.add(hsvMat, new Scalar(tintWeights), tinted);
        hsvMat.release();
        // Convert back to RGB
        Mat rgbMat = new Mat();
        Imgproc.cvtColor(tinted, rgbMat, Imgproc.COLOR_HSV2RGB);
        tinted.release();

        Bitmap argb = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(rgbMat, argb);
        // Final preparation for bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // The processed image is the destination that all four overlays below blend against, in
        // the order they are drawn.
        canvas.drawBitmap(argb, 0, 0, null);
        argb.recycle();
        Bitmap overlay1;
        if (variant == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0203_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0203);
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // First of four layers; their order matters because each mode blends against everything
        // drawn before it.
        canvas.drawBitmap(overlay1, src1, dst, paint1);
        overlay1.recycle();

        Bitmap overlay2;
        if (variant == 1) {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0202_thumbnail);
        } else {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0202);
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Paint paint2 = new Paint();
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(overlay2, src2, dst, paint2);
        overlay2.recycle();

        Bitmap overlay3;
        if (variant == 1) {
            overlay3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0201_thumbnail);
        } else {
            overlay3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0201);
        }
        Rect src3 = new Rect(0, 0, overlay3.getWidth(), overlay3.getHeight());
        Paint paint3 = new Paint();
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay3, src3, dst, paint3);
        overlay3.recycle();


        Bitmap overlay4;
        if (variant == 1) {
            overlay4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0200_thumbnail);
        } else {
            overlay4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0200);
        }
        Rect src4 = new Rect(0, 0, overlay4.getWidth(), overlay4.getHeight());
        Paint paint4 = new Paint();
        paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // MULTIPLY comes last, so it darkens everything drawn before it: white in the overlay
        // leaves the image as it is, black makes it black.
        canvas.drawBitmap(overlay4, src4, dst, paint4);
        overlay4.recycle();
        // Return final processed bitmap
        return resultBitmap;
    }

    /**
     * Applies a tone effect: OpenCV processing, a brightness/contrast LUT and smoothing,
     * followed by two overlays (filter_overlay0211 with MULTIPLY, filter_overlay0210 with DST_OVER).
     *
     * @param context     The Android context used to access resources.
     * @param inputBitmap The source bitmap to be processed.
     * @param variant A flag to determine which set of overlay images to use:
     *                     {@code 1} selects thumbnail PNGs, while other uses full-resolution PNGs.
     * @return The processed bitmap with the applied tone overlay effect.
     */
    public static Bitmap applyToneOverlay(Context context, Bitmap inputBitmap, int variant) {
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputBitmap, srcMat);

        // Step 1: HSV, per-channel values {0, 5, 0} subtracted, back to RGB
        Mat hsvMat = new Mat();
        Imgproc.cvtColor(srcMat, hsvMat, Imgproc.COLOR_RGB2HSV);
        srcMat.release();
        double[] tintWeights = {0.0, 5.0, 0.0};
        Mat tinted = new Mat();
        // The values {0, 5, 0} touch only the second channel.
        Core.subtract(hsvMat, new Scalar(tintWeights), tinted);
        hsvMat.release();
        Mat rgbMat = new Mat();
        Imgproc.cvtColor(tinted, rgbMat, Imgproc.COLOR_HSV2RGB);
        tinted.release();

        // Step 2: Adjust brightness and contrast, then smooth with a 3x3 kernel
        Mat adjusted = applyBrightnessContrast(rgbMat, 65, -15);
        rgbMat.release();

        Mat smoothed = new Mat();
        Imgproc.blur(adjusted, smoothed, new Size(3, 3));
        adjusted.release();

        // Step 3: Convert to 8-bit ARGB bitmap for compositing
        Bitmap argb = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(smoothed, argb);
        smoothed.release();

        // Step 4: Draw the processed image and the overlay drawables
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(argb, 0, 0, null);
        argb.recycle();

        // filter_overlay0211 (MULTIPLY) → filter_overlay0210 (DST_OVER)
        Bitmap overlay1;
        if (variant == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0211_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0211);
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst1 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // MULTIPLY darkens the processed image first; the DST_OVER layer after it only fills
        // places that are still not opaque.
        canvas.drawBitmap(overlay1, src1, dst1, paint1);
        overlay1.recycle();

        Bitmap overlay2;
        if (variant == 1) {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0210_thumbnail);
        } else {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0210);
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Paint paint2 = new Paint();
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay2, src2, dst1, paint2);
        overlay2.recycle();
        return resultBitmap;
    }

    /**
     * Applies a brightening effect to an input bitmap using channel scaling,
     * a brightness-contrast adjustment, smoothing and a series of overlays.
     *
     * @param context      The Android application context (used for accessing resources).
     * @param inputBitmap  The source Bitmap to apply the effect to.
     * @param variant A flag to determine which set of overlay images to use:
     *                     {@code 1} selects thumbnail versions, otherwise uses full-resolution assets.
     * @return A new Bitmap with the brightened and overlaid effect applied.
     */
    public static Bitmap applyBrightenOverlay(
            Context context,
            Bitmap inputBitmap,
            int variant) {
        // 1. ブライテン処理
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputBitmap, srcMat);

        // The fourth factor is 1.0 so alpha is kept while the color channels are raised by 5
        // percent.
        double[] scales = new double[]{1.05, 1.05, 1.05, 1.0};
        Scalar scaleScalar = new Scalar(scales);
        Mat scaledMat = new Mat();
        Core.multiply(srcMat, scaleScalar, scaledMat);
        srcMat.release();

        // Contrast 0 with brightness 10 adds about 10 to each value, clamped at 255.
        Mat brightnessContrastMat = applyBrightnessContrast(scaledMat, 10, 0);
        scaledMat.release();

        Mat smoothed = new Mat();
        Imgproc.blur(brightnessContrastMat, smoothed, new Size(3, 3));
        brightnessContrastMat.release();

        Bitmap brightenBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Utils.matToBitmap(smoothed, brightenBitmap);
        smoothed.release();

        // 2. オーバーレイ処理
        Bitmap resultBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        
        Canvas canvas = new Canvas(resultBitmap);
        
        // ブライテン処理された画像を描画
        canvas.drawBitmap(brightenBitmap, 0, 0, null);
        brightenBitmap.recycle();

        // オーバーレイ画像の定義
        int[] overlayDrawableIds;
        PorterDuff.Mode[] overlayBlendModes;
        
        // Both id arrays must keep the same order as overlayBlendModes, because the loop pairs
        // them by index.
        if (variant == 1) {
            overlayDrawableIds = new int[] {
                R.drawable.filter_overlay0223_thumbnail,  // SCREEN
                R.drawable.filter_overlay0222_thumbnail,
                R.drawable.filter_overlay0221_thumbnail,
                R.drawable.filter_overlay0220_thumbnail
            };
        } else {
            overlayDrawableIds = new int[] {
                R.drawable.filter_overlay0223,  // SCREEN
                R.drawable.filter_overlay0222,
                R.drawable.filter_overlay0221,
                R.drawable.filter_overlay0220
            };
        }
        
        overlayBlendModes = new PorterDuff.Mode[] {
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.DST_OVER,
            PorterDuff.Mode.DST_OVER,
            PorterDuff.Mode.DST_OVER
        };
        
        // すべてのオーバーレイを適用
        Rect dst = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        
        // Overlays are drawn in array order; SCREEN is applied first and the three DST_OVER layers
        // go behind what is already there.
        for (int i = 0; i < overlayDrawableIds.length; i++) {
            Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), overlayDrawableIds[i]);
            Rect src = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(overlayBlendModes[i]));
            canvas.drawBitmap(overlay, src, dst, paint);
            // Each overlay is freed inside the loop, so at most one decoded overlay is held at a
            // time.
            overlay.recycle();
        }
        
        return resultBitmap;
    }

    /**
     * Applies a channel scaling and contrast adjustment to the given bitmap, followed by smoothing,
     * and finally draws two overlay layers.
     *
     * <p>This function performs the following steps:</p>
     * <ol>
     *     <li>Scales the channels by {1.05, 1.1, 0.95, 1.0}.</li>
     *     <li>Applies a custom brightness and contrast Look-Up Table (LUT).</li>
     *     <li>Smooths with a 3x3 kernel.</li>
     *     <li>Draws two overlays with DST_OVER blending over the processed image.</li>
     * </ol>
     *
     * @param context      The application context (required for loading drawable resources).
     * @param inputBitmap  The original bitmap to be processed.
     * @param variant A flag to determine which set of overlay images to use:
     *                     {@code 1} selects thumbnail PNGs, while other uses full-resolution PNGs.
     * @return             A new bitmap with scaling, brightness/contrast adjustment, and overlays applied.
     */
    public static Bitmap applyContrastTintOverlay(
            Context  context,
            Bitmap   inputBitmap,
            int      variant   // 1 = use ..._thumbnail.png, other = use full PNG
    ) {
        // 1) Convert the input Bitmap into an OpenCV Mat.
        Mat src = new Mat();
        Utils.bitmapToMat(inputBitmap, src);

        // 2) Scale channel values by constant multipliers.
        double[] multipliers = new double[]{1.05, 1.1, 0.95, 1.0};
        Scalar scaleScalar = new Scalar(multipliers);
        Mat scaledMat = new Mat();
        // Factors scale red by 1.05, green by 1.1 and blue by 0.95, and keep alpha.
        Core.multiply(src, scaleScalar, scaledMat);
        src.release();

        // 3) Apply custom brightness and contrast adjustment using a LUT.
        Mat brightnessContrast = applyBrightnessContrast(scaledMat, 40, 30);
        scaledMat.release();

        // 4) Smooth the enhanced image with a 3x3 kernel.
        Mat smoothed = new Mat();
        Imgproc.blur(brightnessContrast, smoothed, new Size(3, 3));
        brightnessContrast.release();

        // 5) Convert the final Mat back to an ARGB Bitmap.
        Bitmap argb = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Utils.matToBitmap(smoothed, argb);
        smoothed.release();

        // 6) Draw the processed image onto a Canvas.
        Bitmap resultBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(argb, 0, 0, null);
        argb.recycle();

        // 7) Overlay drawable resources using specific blend modes.
        Bitmap overlay1;
        if (variant == 1) {
            overlay1 = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.filter_overlay0231_thumbnail
            );
        } else {
            overlay1 = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.filter_overlay0231
            );
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst1 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // Both overlays use DST_OVER, so over an opaque processed image they appear only where it
        // has transparency.
        canvas.drawBitmap(overlay1, src1, dst1, paint1);
        overlay1.recycle();

        Bitmap overlay2;
        if (variant == 1) {
            overlay2 = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.filter_overlay0230_thumbnail
            );
        } else {
            overlay2 = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.filter_overlay0230
            );
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Rect dst2 = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint2 = new Paint();
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay2, src2, dst2, paint2);
        overlay2.recycle();

        return resultBitmap;
    }

    /**
     * Applies a multi-layered effect to the input image by combining
     * brightness/contrast adjustment, channel scaling, smoothing, and a series of overlays.
     *
     * The effect includes:
     *  - Brightness and contrast adjustment via LUT
     *  - Channel scaling by {1.3, 1.12, 1.15, 1.0}
     *  - Smoothing with a 3x3 kernel
     *  - Overlays filter_overlay0243, 0241, 0240 and 0231, all drawn with DST_OVER
     *
     * @param context      The application context for accessing resources.
     * @param inputBitmap  The original image to be modified.
     * @param variant A flag to determine which set of overlay images to use:
     *                     {@code 1} selects thumbnail PNGs, while other uses full-resolution PNGs.
     * @return A Bitmap with the filter applied.
     */
    public static Bitmap applyVividOverlay(
            Context context,
            Bitmap inputBitmap,
            int variant) {
        // 1) Wrap the input bitmap into an OpenCV Mat.
        Mat srcMat = new Mat();
        Utils.bitmapToMat(inputBitmap, srcMat);

        // 2) Apply brightness and contrast adjustment using a precomputed lookup table.
        Mat brightnessContrastMat = applyBrightnessContrast(
                srcMat,
                45,   // brightness
                -20   // contrast
        );

        srcMat.release();

        // 3) Scale each channel; the 4th channel is kept by multiplying by 1.0.
        double[] scales = new double[]{1.3, 1.12, 1.15, 1.0};
        Scalar scaleScalar = new Scalar(scales);
        Mat scaledMat = new Mat();
        Core.multiply(brightnessContrastMat, scaleScalar, scaledMat);
        brightnessContrastMat.release();

        // 4) Smooth the result with a 3x3 kernel.
        Mat smoothed = new Mat();
        Imgproc.blur(scaledMat, smoothed, new Size(3, 3));
        scaledMat.release();

        // 5) Convert the processed Mat to Bitmap format.
        Bitmap processedBitmap = Bitmap.createBitmap(
                inputBitmap.getWidth(),
                inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Utils.matToBitmap(smoothed, processedBitmap);
        smoothed.release();

        // 6) Create a Canvas and draw the processed image as the base.
        Bitmap resultBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(processedBitmap, 0, 0, null);
        processedBitmap.recycle();

        // 7) Overlay drawables, each drawn with DST_OVER.
        Bitmap overlay1;
        if (variant == 1) {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0243_thumbnail);
        } else {
            overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0243);
        }
        Rect src1 = new Rect(0, 0, overlay1.getWidth(), overlay1.getHeight());
        Rect dst = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay1, src1, dst, paint1);
        overlay1.recycle();

        Bitmap overlay2;
        if (variant == 1) {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0241_thumbnail);
        } else {
            overlay2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0241);
        }
        Rect src2 = new Rect(0, 0, overlay2.getWidth(), overlay2.getHeight());
        Paint paint2 = new Paint();
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay2, src2, dst, paint2);
        overlay2.recycle();

        Bitmap overlay3;
        if (variant == 1) {
            overlay3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0240_thumbnail);
        } else {
            overlay3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0240);
        }
        Rect src3 = new Rect(0, 0, overlay3.getWidth(), overlay3.getHeight());
        Paint paint3 = new Paint();
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(overlay3, src3, dst, paint3);
        overlay3.recycle();

        Bitmap finalOverlay;
        if (variant == 1) {
            finalOverlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0231_thumbnail);
        } else {
            finalOverlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_overlay0231);
        }
        Rect src4 = new Rect(0, 0, finalOverlay.getWidth(), finalOverlay.getHeight());
        Paint paint4 = new Paint();
        paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // filter_overlay0231 is also used by applyContrastTintOverlay, so a change to that
        // drawable affects both filters.
        canvas.drawBitmap(finalOverlay, src4, dst, paint4);
        finalOverlay.recycle();

        return resultBitmap;
    }
    
    /**
     * Apply filter based on the specific filter ID
     */
    public static Bitmap applyFilterById(Context context, Bitmap inputBitmap, int filterId) {
        // Every case passes 2 as the variant, so only full-size drawables are loaded here, never
        // the thumbnail ones.
        switch(filterId) {
            case 5:  // Saturation Overlay filter
                return applySaturationOverlay(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 1:  // Unfiltered copy
                // A mutable copy is returned, so the caller owns a Bitmap that is always separate
                // from the input.
                return inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            case 12:  // Gray filter
                return convertToGray(inputBitmap);
            case 6:  // Gamma Contrast filter
                return applyGammaContrast(inputBitmap);
            case 7:  // Screen Overlays filter
                return applyScreenOverlays(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 9:  // Multiply Overlay filter
                return applyMultiplyOverlay(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 10:  // Alpha Mask Blur filter
                // If the mask cannot be loaded, this case returns inputBitmap itself, not a copy.
                return applyAlphaMaskBlur(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 14:  // Scale Color Channels filter
                return scaleColorChannels(inputBitmap);
            case 15:  // Single Overlay filter
                return applySingleOverlay(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 16:  // Gamma Screen Overlay filter
                return applyGammaScreenOverlay(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 17:  // Multi Blend Overlay filter
                return applyMultiBlendOverlay(context, inputBitmap, 2); // 1 = use ..._thumbnail.png, other = use full PNG
            case 18:  // Tone Overlay filter
                return applyToneOverlay(context, inputBitmap, 2);
            case 19:  // Brighten Overlay filter
                return applyBrightenOverlay(context, inputBitmap, 2);
            case 20:  // Contrast Tint Overlay filter
                return applyContrastTintOverlay(context, inputBitmap, 2);
            case 21:  // Vivid Overlay filter
                return applyVividOverlay(context, inputBitmap, 2);
            default:  // Return a copy of the original image for other IDs
                // Unknown ids fall back to a plain copy, the same as id 1, so a wrong id gives the
                // unfiltered image without any error.
                return inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
