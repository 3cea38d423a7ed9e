/*
 * Draws the sample string centred near the bottom as outlined text. A stroked pass in the outside
 * color comes first, then a filled pass in the inside color on top. The setters store the font and
 * palette indices, then invalidate to redraw. onSizeChanged sets the text size from the view's
 * width.
 */
package jp.co.syvovio.zipcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.util.ColorPalette;

/**
 * This view draws sample string in edit font view. This view recalculates string size on size
 * changed.
 */
public class SampleFontView extends View {

    private String sampleText;
    private int textSize;

    private Typeface font;
    // Indices into ColorPalette colors.
    private int outsideColor;
    private int insideColor;

    private int textX;
    private int textY;

    public SampleFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sampleText = context.getString(R.string.edit_text_sample_text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw, so each frame uses the latest font, size and colors.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(ColorPalette.getColor(outsideColor));
        paint.setStrokeWidth(2.0F);
        paint.setTypeface(font);
        // Draw outside string.
        paint.setStyle(Paint.Style.STROKE);
        final float dp = getContext().getResources().getDisplayMetrics().density;
        final int padding = (int) (dp * 4.0F);
        // Centres horizontally. For example, a 300 px width and text measuring 121.2 px gives ceil
        // 122, half 61, so textX = 150 - 61 = 89.
        textX = getWidth() / 2 - (int) Math.ceil(paint.measureText(sampleText)) / 2;
        // The baseline sits 4 dp above the bottom edge. At density 2 that is 8 px, so textY =
        // height - 8.
        textY = getHeight() - padding;
        canvas.drawText(sampleText, textX, textY, paint);
        // Draw inside string.
        paint.setStrokeWidth(0.0F);
        // The fill pass reuses the same position, so it lands inside the 2 px stroke. The stroke
        // extends past the glyph edges, leaving a rim in the outside color.
        paint.setColor(ColorPalette.getColor(insideColor));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(sampleText, textX, textY, paint);
    }

    /**
     * Text size in pixels is the width divided by the character count. For example, 320 px and 8
     * characters gives 32, and integer division truncates.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resize sample text.
        textSize = w / sampleText.length();
        invalidate();
    }

    public void setFont(Typeface typeface) {
        font = typeface;
        invalidate();
    }

    /**
     * Takes a palette index, not a color value. ColorPalette.getColor resolves it at draw time.
     */
    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
        invalidate();
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
        invalidate();
    }
}
