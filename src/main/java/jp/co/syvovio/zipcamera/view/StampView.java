/*
 * A stamp overlay that the user can select, drag, rotate and resize on the edit screen, drawn from
 * a bitmap that comes from a background item, a drawable, or text rendered in onSizeChanged.
 * Constructors pick the source and initState resets shared geometry. onSizeChanged must run before
 * drawing or hit testing, because it fixes size, scale and offset, and updateCorners then turns
 * those plus angle into the four corner points. onDraw and containsPoint both read those corners,
 * and onTouchEvent rewrites offset, size, angle and scale before calling updateCorners again.
 * Selection is shared with the activity through its selectedView, and a stamp dropped off screen
 * is handed to MoveAnimator and removed.
 */
package jp.co.syvovio.zipcamera.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.BackgroundItem;
import jp.co.syvovio.zipcamera.ui.EditActivity;
import jp.co.syvovio.zipcamera.util.ColorPalette;
import jp.co.syvovio.zipcamera.util.FontLoader;

public final class StampView extends View {
	
	/**
	 * -1 means no anchor point; with no placement, onSizeChanged then treats the stamp as text, so
	 * a caller passing x = -1 gets the text path.
	 */
	private int anchorX = -1;
	private int anchorY = -1;

	/**
	 * When set, the stamp is fitted to this rectangle in onSizeChanged, and its x, y, width and height are
	 * rescaled in place on each size change.
	 */
	private org.opencv.core.Rect placement = null;
	
	/**
	 * Paint, path and matrix for the selection outline and control icon, reused on every draw.
	 */
	private Paint outlinePaint = new Paint();
	private Path outlinePath = new Path();
	private Matrix controlMatrix = new Matrix();
	
	/**
	 * Package-visible so StampRemover can reach the activity's layout, views list and selection.
	 */
	EditActivity activity;
	
	/**
	 * Stays null for a text stamp until onSizeChanged renders the text into it.
	 */
	private Bitmap stampBitmap;
	private Bitmap controlBitmap;
	
	/**
	 * Top-left of the unrotated stamp box in view pixels; its center is the offset plus half the
	 * width and height.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Rotation in degrees, the value given to the canvas rotation, so a growing angle turns the
	 * stamp clockwise on screen; the touch code keeps it within 0 to 360.
	 */
	private float angle;
	/**
	 * Direction of the center-to-corner diagonal in whole degrees; for a 200 by 100 bitmap
	 * computeAngle gives 27 (26.57 rounded).
	 */
	private double baseAngle;
	/**
	 * Package-visible so AnimationStep can shrink it; it also sizes the outline stroke and the
	 * control icon.
	 */
	float scale;
	
	private int width;
	private int height;
	/**
	 * Half the box diagonal, built from integer halves, so a 101-pixel width counts as 50.
	 */
	private double radius;
	
	/**
	 * At angle 0 rotateHandle is the top-right corner, cornerFirst the top-left, cornerFourth the
	 * bottom-right and cornerThird the bottom-left.
	 */
	private Point rotateHandle;	
	/**
	 * cornerFirst is also where onDraw anchors the bitmap, which is why AnimationStep moves only
	 * this point.
	 */
	Point cornerFirst;
	private Point cornerThird;
	private Point cornerFourth;
	
	private Matrix transform;
	
	/**
	 * active means selected, with outline and control icon drawn; translating and rotating track
	 * the current drag; animating, once set, makes onTouchEvent ignore input.
	 */
	private boolean active;
	private boolean translating;
	private boolean rotating;
	private boolean animating;
	
	/**
	 * Distance from the touch to the stamp center at ACTION_DOWN, kept so dragging does not snap
	 * the center under the finger.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	
	
	public StampView(EditActivity activity, BackgroundItem bg, int x,int y) {
	    super(activity);
	    
	    outlinePaint.setStyle(Paint.Style.STROKE);
	    outlinePaint.setColor(0xFFFFFFFF);
	    outlinePaint.setAntiAlias(true);
	    
	    this.activity = activity;
	    
	    this.stampBitmap = bg.loadImage(activity);
	    this.controlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_stamp_control);
	    
	    this.anchorX =x;
	    this.anchorY= y; 
	    
	    initState();
	    
	}

	/**
	 * Text stamp settings, read only by the text branch of onSizeChanged; fontIndex indexes
	 * FontLoader's typefaces.
	 */
	private String text;
	private int outlineColor;
	private int fillColor;
	private int fontIndex;
	
	/**
	 * Stamp fitted to an OpenCV rectangle; the fixed drawable is sized in onSizeChanged, whose
	 * placement branch is checked before the anchor test.
	 */
	public StampView(EditActivity activity, org.opencv.core.Rect r) {
		super(activity);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFFFFFFFF);
		outlinePaint.setAntiAlias(true);
		
		this.activity = activity;
		
		this.stampBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_stamp0088);
		
		this.controlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_stamp_control);
		
		placement = r;
		
		initState();
		
	}
	
	public StampView(EditActivity activity, int resourceId, int x, int y) {
	    super(activity);
	    
	    outlinePaint.setStyle(Paint.Style.STROKE);
	    outlinePaint.setColor(0xFFFFFFFF);
	    outlinePaint.setAntiAlias(true);
	    
	    this.activity = activity;
	    
	    this.stampBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
	    this.controlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_stamp_control);
	    
	    this.anchorX =x;
	    this.anchorY= y; 
	    
	    initState();
	    
	}
	
	/**
	 * Text stamp: stampBitmap stays null, so initState skips the size fields and onSizeChanged
	 * builds the bitmap.
	 */
	public StampView(EditActivity activity, String text, int outlineColor, int fillColor, int fontIndex) {
		super(activity);
		
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFFFFFFFF);
		outlinePaint.setAntiAlias(true);
		
		this.activity = activity;
		this.text = text;
		this.outlineColor = outlineColor;
		this.fillColor = fillColor;
		this.fontIndex = fontIndex;
		
		this.controlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_stamp_control);
		
		initState();
	}


	/**
	 * Computes the angle of the vector (x, y) against the positive x-axis.
	 * @param x x component of the vector
	 * @param y y component of the vector
	 * @return angle in whole degrees, rounded to the nearest value
	 */
	private static int computeAngle(double x, double y) {
		double cosine = x / Math.sqrt(x * x + y * y);
		
		// acos yields 0 to 180 degrees, so the y < 0 mirror below extends the range to 0 to 360;
		// (0, -1) gives 90, then 270.
		double theta = Math.acos(cosine);
		double angle = theta / Math.PI * 180;
		
		if (y < 0){
			angle = 360 - angle;
		}
		// Rounds half up, so 359.6 becomes 360, which is why containsPoint tests 360 as well as 0.
		// A zero vector makes the cosine NaN, which casts to 0, so the result is 0.
		int fixedAngle = (int)Math.floor(angle);
		if (angle - fixedAngle >= 0.5) {
			fixedAngle ++;
		} 

		return fixedAngle;
	}
	
	
	/**
	 * Measures the width of the stamp text with the given paint.
	 * @return width in pixels
	 */
	private int measureText(Paint paint) {
		float textWidth = paint.measureText(text);
		return (int)Math.ceil(textWidth);
	}
	
	
	// Tests whether (x, y) lies inside the rotated stamp rectangle, checking one edge at a time.
	private boolean containsPoint(int x, int y) {
		// First edge, cornerFirst to rotateHandle (the top edge at angle 0); at 90 and 270 it is
		// vertical, so only x is compared.
		boolean inRightRegion = false;
		if (angle == 90) {
			if (x <= cornerFirst.x) {
				inRightRegion = true;
			}
		} else if (angle == 270) {
			if (x >= cornerFirst.x) {
				inRightRegion = true;
			}
		} else {
			// Equal x values mean a vertical edge, tested by x alone to avoid dividing by zero.
			if (rotateHandle.x != cornerFirst.x) {
				int y0 = cornerFirst.y;
				int x0 = cornerFirst.x;
				int y1 = rotateHandle.y;
				int x1 = rotateHandle.x;
				// y of the edge line at x, in integer math with truncating division; for
				// cornerFirst (0, 0), rotateHandle (100, 50) and x = 40, ly is 20, and at angles
				// below 90 the point must have y >= 20.
				int ly = (y1 - y0) * (x - x0) / (x1 - x0) + y0;
				if ((angle >= 0 && angle < 90) || (angle >= 270 && angle < 360)) {
					if (ly <= y) {
						inRightRegion = true;
					}
				} else {
					if (ly >= y) {
						inRightRegion = true;
					}
				}
			} else {
				if (cornerFourth.x > rotateHandle.x) {
					if (rotateHandle.x <= x) {
						inRightRegion = true;
					}
				} else {
					if (rotateHandle.x >= x) {
						inRightRegion = true;
					}
				}
			}
		}
		
		if (!inRightRegion) {
			return false;
		}
		
		inRightRegion = false;
		
		// Second edge, rotateHandle to cornerFourth, vertical at 0, 180 and 360.
		if (angle == 180) {
			if (rotateHandle.x <= x) {
				inRightRegion = true;
			}
		} else if (angle == 0 || angle == 360) {
			if (rotateHandle.x >= x) {
				inRightRegion = true;
			}
		} else {
			if (rotateHandle.x != cornerFourth.x) {
				int y0 = cornerFourth.y;
				int x0 = cornerFourth.x;
				int y1 = rotateHandle.y;
				int x1 = rotateHandle.x;
				int ly = (y1 - y0) * (x - x0) / (x1 - x0) + y0;
				if ((angle >= 0 && angle < 90) || (angle >= 90 && angle < 180)) {
					if (y <= ly) {
						inRightRegion = true;
					}
				} else {
					if (y >= ly) {
						inRightRegion = true;
					}
				}
			} else {
				if (cornerFirst.x < rotateHandle.x) {
					if (rotateHandle.x >= x) {
						inRightRegion = true;
					}
				} else {
					if (rotateHandle.x <= x) {
						inRightRegion = true;
					}
				}
			}
		}
		
		if (!inRightRegion) {
			return false;
		}
		
		inRightRegion = false;
		
		// Third edge, cornerThird to cornerFourth, parallel to the first.
		if (angle == 90) {
			if (x >= cornerThird.x) {
				inRightRegion = true;
			}
		} else if (angle == 270) {
			if (x <= cornerThird.x) {
				inRightRegion = true;
			}
		} else {
			if (cornerFourth.x != cornerThird.x) {
				int y0 = cornerThird.y;
				int x0 = cornerThird.x;
				int y1 = cornerFourth.y;
				int x1 = cornerFourth.x;
				int ly = (y1 - y0) * (x - x0) / (x1 - x0) + y0;
				if ((angle >= 0 && angle < 90) || (angle >= 270 && angle < 360)) {
					if (ly >= y) {
						inRightRegion = true;
					}
				} else {
					if (ly <= y) {
						inRightRegion = true;
					}
				}
			} else {
				if (cornerFourth.x > rotateHandle.x) {
					if (cornerFourth.x >= x) {
						inRightRegion = true;
					}
				} else {
					if (cornerFourth.x <= x) {
						inRightRegion = true;
					}
				}
			}
		}
		
		if (!inRightRegion) {
			return false;
		}
		
		inRightRegion = false;
		
		// Fourth edge, cornerThird to cornerFirst, parallel to the second; passing all four tests
		// means the point is inside the box or on its border.
		if (angle == 180) {
			if (cornerFirst.x >= x) {
				inRightRegion = true;
			}
		} else if (angle == 0 || angle == 360) {
			if (cornerFirst.x <= x) {
				inRightRegion = true;
			}
		} else {
			if (cornerFirst.x != cornerThird.x) {
				int y0 = cornerThird.y;
				int x0 = cornerThird.x;
				int y1 = cornerFirst.y;
				int x1 = cornerFirst.x;
				int ly = (y1 - y0) * (x - x0) / (x1 - x0) + y0;
				if ((angle >= 0 && angle < 90) || (angle >= 90 && angle < 180)) {
					if (y >= ly) {
						inRightRegion = true;
					}
				} else {
					if (y <= ly) {
						inRightRegion = true;
					}
				}
			} else {
				if (cornerFirst.x < rotateHandle.x) {
					if (cornerFirst.x <= x) {
						inRightRegion = true;
					}
				} else {
					if (cornerFirst.x >= x) {
						inRightRegion = true;
					}
				}
			}
		}
		
		if (!inRightRegion) {
			return false;
		}
		
		return true;
	}
	
	
    /**
     * Initialize state.
     */
    private void initState() {    	
    	// Null for a text stamp, whose size fields are set later in onSizeChanged.
    	if (stampBitmap != null) {
    		width = stampBitmap.getWidth();
        	height = stampBitmap.getHeight();
        	
        	baseAngle = computeAngle(width, height);
        	radius = Math.sqrt((width / 2) * (width / 2) + (height / 2) * (height / 2));
    	}
    	
    	// Corners stay at the origin until updateCorners runs; a new stamp starts active, that is
    	// selected.
    	transform = new Matrix();
    	
    	active = true;
    	translating = false;
    	rotating = false;
    	animating = false;
    	
    	cornerFirst = new Point();
    	rotateHandle = new Point();
    	cornerThird = new Point();
    	cornerFourth = new Point();
    	
    	scale = 1;
    }
    
    private void updateCorners() {
		// Each corner is the center plus radius along baseAngle mirrored into its quadrant, minus
		// angle; y is subtracted because screen y grows downward. For 200 by 100 at offset (0, 0)
		// and angle 0, baseAngle 27 and radius 111.8 put rotateHandle at (199, 0) after
		// truncation.
		double angleInRadian = Math.toRadians(baseAngle - angle);
    	rotateHandle.x = (int)(offsetX + width/2 + radius * Math.cos(angleInRadian));
    	rotateHandle.y = (int)(offsetY + height/2 - radius * Math.sin(angleInRadian));
    	
		angleInRadian = Math.toRadians(180 - baseAngle - angle);
    	cornerFirst.x = (int)(offsetX + width/2 + radius * Math.cos(angleInRadian));
    	cornerFirst.y = (int)(offsetY + height/2 - radius * Math.sin(angleInRadian));
    	
		angleInRadian = Math.toRadians(180 + baseAngle - angle);
    	cornerThird.x = (int)(offsetX + width/2 + radius * Math.cos(angleInRadian));
    	cornerThird.y = (int)(offsetY + height/2 - radius * Math.sin(angleInRadian));
    	
		angleInRadian = Math.toRadians(-baseAngle - angle);
    	cornerFourth.x = (int)(offsetX + width/2 + radius * Math.cos(angleInRadian));
    	cornerFourth.y = (int)(offsetY + height/2 - radius * Math.sin(angleInRadian));
    }
    
    
    /**
     * Mean of the four corner x values, truncated by integer division.
     */
    private int getCenterX() {
    	return (cornerFirst.x + rotateHandle.x + cornerThird.x + cornerFourth.x) / 4;
    }
    
    
    private int getCenterY() {
    	return (cornerFirst.y + rotateHandle.y + cornerThird.y + cornerFourth.y) / 4;
    }
    
    
    public final void recycleBitmaps() {
    	// Both bitmaps are recycled only when stampBitmap exists, so a text stamp not yet sized
    	// recycles neither; the view must not be drawn afterwards.
    	if (stampBitmap != null) {
    		stampBitmap.recycle();
        	controlBitmap.recycle();
        	System.gc();
    	}
    }
    
    
    public final void deselect() {
    	// Redraws only on an actual change, dropping the outline and control icon.
    	if (active) {
			active = false;
			invalidate();
		}
    }
    
    
    // Moves the stamp towards the top-right while shrinking it, then removes it.
    public final void animateBack() {
    	// Turning active off hides the outline; animating stays set, so the stamp ignores touches
    	// until StampRemover removes it.
    	active = false;
    	animating = true;
    	
    	// Per-frame steps toward x at three quarters of the view width and y at 0; with width 800
    	// and center (400, 300), deltaX = (600 - 400) / 5 = 40 and deltaY = -60.
    	float deltaX = (getWidth() / 4 * 3 - getCenterX()) / 5f;
    	float deltaY = (0 - getCenterY()) / 5f;
    	float deltaScale = scale / 5;

    	// The Handler binds to the calling thread's Looper, so frames posted from the worker
    	// thread run on the thread that handled the touch.
    	Handler handler = new Handler();
    	Runnable animator = new MoveAnimator(this, handler, deltaX, deltaY, deltaScale);
    	Thread animatorThread = new Thread(animator);
    	animatorThread.start();
    }
    
    
	@Override
    protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (active) {
			outlinePath.reset();
			outlinePath.moveTo(cornerFirst.x, cornerFirst.y);
			outlinePath.lineTo(rotateHandle.x, rotateHandle.y);
			outlinePath.lineTo(cornerFourth.x, cornerFourth.y);
			outlinePath.lineTo(cornerThird.x, cornerThird.y);
			outlinePath.lineTo(cornerFirst.x, cornerFirst.y);
			outlinePath.lineTo(rotateHandle.x, rotateHandle.y);
			outlinePaint.setStrokeWidth(3 * this.scale);
			canvas.drawPath(outlinePath, outlinePaint);
			
			// The control icon is hidden during a drag; otherwise it is centered on rotateHandle,
			// scaled, and turned with the stamp.
			if (!translating && !rotating) {
				controlMatrix.setScale(scale, scale);
				controlMatrix.postTranslate(rotateHandle.x - controlBitmap.getWidth() * scale / 2f,
						rotateHandle.y - controlBitmap.getHeight() * scale / 2f);
				controlMatrix.postRotate(angle, rotateHandle.x, rotateHandle.y);
				
				canvas.drawBitmap(controlBitmap, controlMatrix, null);
			}
		}
		// Scale, rotate about the origin, then move the origin to cornerFirst: since cornerFirst
		// is the bitmap's top-left corner rotated about the center, the bitmap lands along the
		// outline.
		transform.setScale(scale, scale);
		transform.postRotate(angle);
		transform.postTranslate(cornerFirst.x, cornerFirst.y);
		if (stampBitmap != null)
			canvas.drawBitmap(stampBitmap, transform, null);
    }
	
	@Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (this.placement != null) { // stamp placed on the given rectangle
			// The placement rectangle is expressed for a 960-pixel-wide view; for example a
			// 480-wide view halves every field. A scaled copy is used, so the given rectangle
			// stays as it is for the next size change.
			float decorationRate = (float)super.getWidth() / 960.0F;
			org.opencv.core.Rect placement = this.placement.clone();
			// Compound assignment on the int fields truncates, so 101 at rate 0.5 becomes 50.
			placement.x *= decorationRate;
			placement.y *= decorationRate;
			placement.width *= decorationRate;
			placement.height *= decorationRate;
			// The size is scaled from the bitmap's own, so scaling is applied exactly once per call.
			this.scale = (float)placement.width / this.stampBitmap.getWidth();
			
			this.width = (int)(stampBitmap.getWidth() * scale);
			this.height = (int)(stampBitmap.getHeight() * scale);
			this.radius = Math.sqrt((width / 2) * (width / 2) + (height / 2) * (height / 2));
			
			offsetX = placement.x;
			// Puts the stamp center at placement.y plus twice the placement height, below the
			// rectangle, but never lower than the view's bottom edge.
			offsetY = Math.min(placement.y + placement.height * 2 - height / 2, super.getHeight() - height / 2);
		}
		else if (anchorX == -1) { // text stamp
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(ColorPalette.getColor(fillColor));
			paint.setStrokeWidth(10);
			paint.setTypeface(new FontLoader(activity).typefaces[fontIndex]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(30);
			
			// Text measured at size 30 is scaled to span 80% of the width; with width 1000 and a
			// 200-pixel measure, 0.8 * 1000 / 200 * 30 = 120.
			int textSize = (int)(0.8f * this.getWidth() / measureText(paint) * 30);
			// Capped at 80% of the view width in pixels, then at 256 on KitKat and later.
			textSize = Math.min(textSize, (int)(0.8f * this.getWidth()));
			Log.d("debug", "textSize = " + textSize);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && textSize > 256)
				textSize = 256;
			Log.d("debug", "textSize = " + textSize);
			paint.setTextSize(textSize);

			paint.setStrokeWidth(textSize / 15f);
			Log.d("debug", "textSize/15 = " + textSize / 15f);
			Log.d("debug", "StrokeWidth = " + paint.getStrokeWidth());

			// The box is the measured width by ascent plus descent plus leading, rounded up.
			this.width = measureText(paint);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			height = (int)(Math.ceil((double)(Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.leading))));			        	
			Log.d("debug", "width = " + width);
			Log.d("debug", "height = " + height);

			Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas textBitmapCanvas = new Canvas(textBitmap);
			// Stroke pass in fillColor with the baseline at the ascent, so glyph tops meet the
			// bitmap top; the fill pass in outlineColor is then drawn over it.
			textBitmapCanvas.drawText(text, 0, Math.abs(paint.getFontMetrics().ascent), paint);
			
			paint.setStrokeWidth(0);
			paint.setColor(ColorPalette.getColor(outlineColor));
			paint.setStyle(Paint.Style.FILL);
			textBitmapCanvas.drawText(text, 0, Math.abs(paint.getFontMetrics().ascent), paint);
			
			this.stampBitmap = textBitmap;
	    	
	    	width = stampBitmap.getWidth();
	    	height = stampBitmap.getHeight();
	    	
	    	baseAngle = computeAngle(width, height);
	    	radius = Math.sqrt((width / 2) * (width / 2) + (height / 2) * (height / 2));
			
			// The text stamp starts centered in the view at scale 1, so its box matches the
			// bitmap.
			offsetX = w / 2 - width / 2;
			offsetY = h / 2 - height / 2;
			
		} else { // picture stamp centered on the anchor point
			// Picture stamps are sized for a 640-pixel-wide view, so a 1280-wide view gives scale
			// 2, and the anchor becomes the center.
			scale = (float)super.getWidth() / (float)640;
			
			width = (int)(stampBitmap.getWidth() * scale);
			height = (int)(stampBitmap.getHeight() * scale);
			radius = Math.sqrt((width / 2) * (width / 2) + (height / 2) * (height / 2));
			
			offsetX = anchorX - width / 2;
			offsetY = anchorY - height / 2;
		}
    	
    	// Corners depend on the offsets and sizes set above, so this must follow them.
    	updateCorners();
        invalidate();
    }
	
	
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
    	boolean handled = false;
    	// While animating, every event is refused with false.
    	if (!animating) {
    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_MOVE:
        		if (translating) {
	    			// Keeps the grab point: the center follows the touch minus dragOffset.
	    			offsetX = (int)(ev.getX() - width / 2.f) - dragOffsetX;
	    			offsetY = (int)(ev.getY() - height / 2.f) - dragOffsetY;
	    			
		        	updateCorners();
		        	invalidate();
		        	return true;
	    		} else if (rotating) {
	    			// The touch distance from the center becomes the new half-diagonal; width and
	    			// height follow from it through baseAngle, so the aspect ratio is kept and
	    			// scale is recomputed from the new size for onDraw.
	    			int centerX = offsetX + width/2;
	    	    	int centerY = offsetY + height/2;
	    	    	
	    	    	int changeX = (int)(centerX - ev.getX());
	    	    	int changeY = (int)(centerY - ev.getY());
	    			
	    	    	radius = Math.sqrt(changeX * changeX + changeY * changeY);
	    	    	
	    	    	double angleInRadian = Math.toRadians(baseAngle);
	    	    	width = (int)Math.abs(radius * Math.cos(angleInRadian) * 2); 
	    	    	height = (int)Math.abs(radius * Math.sin(angleInRadian) * 2);
	    	    	
	    	    	scale = (float)width / stampBitmap.getWidth();
	    	    	scale = (float)height / stampBitmap.getHeight();
	    	    	
	    	    	offsetX = centerX - width/2;
	    	    	offsetY = centerY - height/2;
	    	    	
	    	    	// The vector points from the touch to the center; subtracting 180 turns it
	    	    	// around, and adding baseAngle measures from the handle's rest direction.
	    	    	// Touching the unrotated handle of a 27-degree stamp gives 153 - 180 + 27 = 0.
	    	    	angle = (float)(computeAngle(centerX - ev.getX(), centerY - ev.getY()) - 180 + baseAngle);
	    	    	if (angle < 0) {
	    	    		angle += 360;
	    	    	}
	    	    	
	    	    	updateCorners();
	    	    	invalidate();
	    	    	return true;
	    		}
	        	break;
	        	
        	case MotionEvent.ACTION_DOWN:
        		// An unselected stamp only reacts to a tap inside it, which deselects the previous
        		// selection, brings this view to the front and consumes the event; other taps
        		// return false without reaching the superclass.
        		if (!active) {
        			if (containsPoint((int)ev.getX(), (int)ev.getY())) {
        				active = true;
        				if (activity.selectedView != null) {
        								
    					activity.selectedView.deselect();
        				}
        				activity.selectedView = this;
        				activity.selectedView.bringToFront();
        				activity.selectedView.requestLayout();
            			activity.selectedView.invalidate();
        				activity.onViewSelected(MotionEvent.ACTION_DOWN, this);
            			invalidate();
        				return true;
        			}
        			return handled;
        		}
        		// The rotation hit box extends one full scaled icon size on each side of
        		// rotateHandle, twice the drawn icon, so a 40-pixel icon at scale 1 gives 80 by
        		// 80. It is checked before the body, so the corner rotates rather than drags.
        		if (new Rect((int)(rotateHandle.x - controlBitmap.getWidth() * scale), (int)(rotateHandle.y - controlBitmap.getHeight() * scale),
        				(int)(rotateHandle.x + controlBitmap.getWidth() * scale), (int)(rotateHandle.y + controlBitmap.getHeight() * scale))
    					.contains((int)ev.getX(), (int)ev.getY())) {
        			Log.v("JUDGE", "rotate");
            		rotating = true;
    				activity.onViewSelected(MotionEvent.ACTION_DOWN, this);
        			invalidate();
    				return true;
        		} else if (containsPoint((int)ev.getX(), (int)ev.getY())) {
        			Log.v("JUDGE", "translate");
            		dragOffsetX = (int)(ev.getX() - (offsetX + width / 2));
        			dragOffsetY = (int)(ev.getY() - (offsetY + height / 2));
        			translating = true;
        			activity.onViewSelected(MotionEvent.ACTION_DOWN, this);
        			invalidate();
        			return true;
        		} else {
        			Log.v("JUDGE", "NG");
        			// A miss falls out of the switch to the superclass handler.
        			break;
        		}
        		

    		case MotionEvent.ACTION_UP:
    			// Any release while selected ends the drag, including the tap that selected it,
    			// which then reports ACTION_UP to the activity.
    			if (active) {
	    			rotating = false;
		        	translating = false;
		        	
		        	int screenWidth = getWidth();
		        	int screenHeight = getHeight();
		        	int centerX = getCenterX(); 
		        	int centerY = getCenterY();
		    		
		        	// a stamp dropped with its center off screen is animated away and removed
		        	if ((centerX < 0 || centerX > screenWidth) || (centerY < 0 || centerY > screenHeight)) {
		        		animateBack();
		        	} else {
		        		activity.onViewSelected(MotionEvent.ACTION_UP, this);
		    		}
		        	
		        	invalidate();
		    		return true;
    			}
    		} 
    		
    		handled = super.onTouchEvent(ev);
    	}
    	return handled;
    }
}
