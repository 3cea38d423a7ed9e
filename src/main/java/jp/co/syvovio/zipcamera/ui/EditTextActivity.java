/*
 * Lets the user edit a caption's text, choose inside and outside colors from a twelve-slot
 * palette, and pick one of six fonts, then returns those choices to the caller as a result.
 * onCreate reads the starting values from the launching intent, paints the palette boxes and font
 * buttons, and shows the current selection. The click handlers then change the shared state fields
 * and redraw only what they affect. colorTarget decides whether a palette tap changes insideColor
 * or outsideColor, and the frames are highlighted or cleared through one index lookup.
 * onClickOkBtn returns the text, both color indexes and the font index under the same extra keys
 * onCreate reads.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.util.ColorPalette;
import jp.co.syvovio.zipcamera.util.FontLoader;
import jp.co.syvovio.zipcamera.view.SampleFontView;

public class EditTextActivity extends Activity { 
	/**
	 * Says which color the palette edits: 0 means the inside color and any other value the outside
	 * color, since every check compares only against 0.
	 */
	private int colorTarget;
	private String text;
	
	/**
	 * These are palette positions, not color values: indexes from 0 to 11, passed as indexes to
	 * both the sample view and the result intent.
	 */
	private int insideColor;
	private int outsideColor;
	/**
	 * Used only to paint the palette boxes in onCreate, which reads its entries 0 to 10.
	 */
	private int[] colorPalette;

	/**
	 * Index into typefaces; it must stay below the array length, because applyFontToEditText and
	 * updateSampleView index with it directly.
	 */
	private int fontIndex;
	/**
	 * Entries may be null, and onCreate hides the button of any font whose entry is null.
	 */
	private Typeface[] typefaces;
	
	/**
	 * Maps a palette index to its frame view; any index outside 0 to 11 gives null, which both
	 * callers check before drawing.
	 */
	private View colorFrameView(int colorIndex) {
		View view = null;
		switch (colorIndex) {
		case 0:
			view = findViewById(R.id.text_edit_color_frame0);
			break;
		case 1:
			view = findViewById(R.id.text_edit_color_frame1);
			break;
		case 2:
			view = findViewById(R.id.text_edit_color_frame2);
			break;
		case 3:
			view = findViewById(R.id.text_edit_color_frame3);
			break;
		case 4:
			view = findViewById(R.id.text_edit_color_frame4);
			break;
		case 5:
			view = findViewById(R.id.text_edit_color_frame5);
			break;
		case 6:
			view = findViewById(R.id.text_edit_color_frame6);
			break;
		case 7:
			view = findViewById(R.id.text_edit_color_frame7);
			break;
		case 8:
			view = findViewById(R.id.text_edit_color_frame8);
			break;
		case 9:
			view = findViewById(R.id.text_edit_color_frame9);
			break;
		case 10:
			view = findViewById(R.id.text_edit_color_frame10);
			break;
		case 11:
			view = findViewById(R.id.text_edit_color_frame11);
			break;
		}
		
		return view;
    }
	
	/**
	 * Resets the frame of the color that colorTarget currently points at, so it must run before
	 * colorTarget or the chosen color changes, or the old highlight stays on screen.
	 */
	private void clearColorSelection() {
		int colorIndex = colorTarget == 0 ? insideColor : outsideColor;
		View view = colorFrameView(colorIndex);
		if (view != null) {
			view.setBackgroundResource(R.drawable.btn_color_shadow);
		}
    }
	
	/**
	 * Marks the frame of the current target's color; callers run it after updating colorTarget or
	 * the color, so the new choice is the one drawn.
	 */
	private void highlightColorSelection() {
		int colorIndex = colorTarget == 0 ? insideColor : outsideColor;
		View view = colorFrameView(colorIndex);
		if (view != null) {
			view.setBackgroundResource(R.drawable.btn_color_select);
		}
    }
    
	/**
	 * Any fontIndex other than 1 to 5 maps to the font 0 bar, the same mapping onClickFontBtn uses
	 * when it hides the bar.
	 */
	private void showFontBar() {
		ImageView imageFontBar = null;
		switch (fontIndex) {
		case 1:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font1_image_bar);
			break;
		case 2:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font2_image_bar);
			break;
		case 3:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font3_image_bar);
			break;
		case 4:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font4_image_bar);
			break;
		case 5:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font5_image_bar);
			break;
		default:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font0_image_bar);
			break;
		}
		
		imageFontBar.setVisibility(View.VISIBLE);
	}
	
	private void applyFontToEditText() {
		EditText editText = (EditText)findViewById(R.id.editText);
		editText.setTypeface(typefaces[fontIndex]);
	}
	
	/**
	 * Pushes the whole current state to the preview at once, at startup and on a font change; a
	 * color tap updates only the one color it changes.
	 */
	private void updateSampleView() {
		
		SampleFontView view = (SampleFontView)findViewById(R.id.text_edit_sample_font_view);
		view.setFont(typefaces[fontIndex]);
		view.setInsideColor(insideColor);
		view.setOutsideColor(outsideColor);
	}

	/**
	 * Makes the inside color the palette target; palette slot 11 is hidden here and is shown only
	 * while the outside color is the target.
	 */
	public void onClickEditCharacterInsideBtn(View view) {
		FrameLayout layout = (FrameLayout)findViewById(R.id.text_edit_color_layout11);
		layout.setVisibility(View.GONE);
		
		Button btnInside = (Button)findViewById(R.id.text_edit_chara_btn);
		// Disabling the active tab and enabling the other keeps exactly one tab tappable at a
		// time.
		btnInside.setEnabled(false);
		btnInside.setBackgroundResource(R.drawable.btn_select_text_push);
		
		// Change selection
		clearColorSelection();
		// The old target's frame is already cleared at this point. Example: with insideColor 6 and
		// outsideColor 10, moving to the inside tab clears frame 10 and then highlights frame 6.
		colorTarget = 0;
		highlightColorSelection();
		
		Button btnOutside = (Button)findViewById(R.id.text_edit_chara_around_btn);
		btnOutside.setEnabled(true);
		btnOutside.setBackgroundResource(R.drawable.btn_select_text_unpush);
	}
	
	/**
	 * Mirror of the inside handler: it shows palette slot 11 and makes the outside color the
	 * target.
	 */
	public void onClickEditCharacterOutsideBtn(View view) {
		FrameLayout layout = (FrameLayout)findViewById(R.id.text_edit_color_layout11);
		layout.setVisibility(View.VISIBLE);
		
		Button btnOutside = (Button)findViewById(R.id.text_edit_chara_around_btn);
		btnOutside.setEnabled(false);
		btnOutside.setBackgroundResource(R.drawable.btn_select_text_push);

		// Change selection
		clearColorSelection();
		colorTarget = 1;
		highlightColorSelection();
		
		Button btnInside = (Button)findViewById(R.id.text_edit_chara_btn);
		btnInside.setEnabled(true);
		btnInside.setBackgroundResource(R.drawable.btn_select_text_unpush);		
	}
	
	/**
	 * The bar of the font chosen so far is hidden before fontIndex changes, because showFontBar
	 * only looks up the bar for the new index.
	 */
	public void onClickFontBtn(View view) {
		// Hide font bar
		ImageView imageFontBar = null;
		switch (fontIndex) {
		case 1:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font1_image_bar);
			break;
		case 2:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font2_image_bar);
			break;
		case 3:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font3_image_bar);
			break;
		case 4:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font4_image_bar);
			break;
		case 5:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font5_image_bar);
			break;
		default:
			imageFontBar = (ImageView)findViewById(R.id.text_edit_font0_image_bar);
			break;
		}
		imageFontBar.setVisibility(View.INVISIBLE);
		
		// The row layout and the button of each font map to the same index, so a tap on either
		// selects that font. A view with any other id leaves fontIndex unchanged and returns
		// before a bar is shown or a font is applied.
		switch (view.getId()) {
		case R.id.text_edit_font0_layout:
		case R.id.text_edit_font0_btn:
			fontIndex = 0;
			break;
		case R.id.text_edit_font1_layout:
		case R.id.text_edit_font1_btn:
			fontIndex = 1;
			break;
		case R.id.text_edit_font2_layout:
		case R.id.text_edit_font2_btn:
			fontIndex = 2;
			break;
		case R.id.text_edit_font3_layout:
		case R.id.text_edit_font3_btn:
			fontIndex = 3;
			break;
		case R.id.text_edit_font4_layout:
		case R.id.text_edit_font4_btn:
			fontIndex = 4;
			break;
		case R.id.text_edit_font5_layout:
		case R.id.text_edit_font5_btn:
			fontIndex = 5;
			break;
		default:
			return;
		}
		
		// Show font bar
		showFontBar();
		
		// Example: tapping text_edit_font3_btn while font 0 is chosen hides bar 0, sets fontIndex
		// to 3, shows bar 3, and applies typefaces[3] to both the edit field and the preview.
		applyFontToEditText();
		updateSampleView();
	}
	
	/**
	 * Returns the text as it now reads in the field, not the text passed in, together with both
	 * color indexes and the font index, then closes the screen.
	 */
	public void onClickOkBtn(View view) {
		EditText editText = (EditText)findViewById(R.id.editText);
		
		Intent data = new Intent();
		data.putExtra("text", editText.getText().toString());
		data.putExtra("inside_color", insideColor);
		data.putExtra("outside_color", outsideColor);
		data.putExtra("font", fontIndex);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Sets the current target's color from the tapped palette slot. The old frame is cleared
	 * first, while the field still holds the old index; an unknown view logs a warning and picks
	 * index 0.
	 */
	public void onClickSelectColor(View view) {
		// Clear selected color
		clearColorSelection();

		int colorIndex = 0;
		
		switch (view.getId()) {
		case R.id.text_edit_color_layout0:
			colorIndex = 0;
			break;
		case R.id.text_edit_color_layout1:
			colorIndex = 1;
			break;
		case R.id.text_edit_color_layout2:
			colorIndex = 2;
			break;
		case R.id.text_edit_color_layout3:
			colorIndex = 3;
			break;
		case R.id.text_edit_color_layout4:
			colorIndex = 4;
			break;
		case R.id.text_edit_color_layout5:
			colorIndex = 5;
			break;
		case R.id.text_edit_color_layout6:
			colorIndex = 6;
			break;
		case R.id.text_edit_color_layout7:
			colorIndex = 7;
			break;
		case R.id.text_edit_color_layout8:
			colorIndex = 8;
			break;
		case R.id.text_edit_color_layout9:
			colorIndex = 9;
			break;
		case R.id.text_edit_color_layout10:
			colorIndex = 10;
			break;
		case R.id.text_edit_color_layout11:
			colorIndex = 11;
			break;
		default:
			Log.w("EditTextActivity", "Unknown color");
			colorIndex = 0;
		}
		
		// Example: with colorTarget 1, a tap on text_edit_color_layout3 sets outsideColor to 3,
		// updates only the preview's outside color, and then highlights frame 3.
		SampleFontView sampleView = (SampleFontView)findViewById(R.id.text_edit_sample_font_view);
		if (colorTarget == 0) {
			insideColor = colorIndex;
			sampleView.setInsideColor(insideColor);
		} else {
			outsideColor = colorIndex;
			sampleView.setOutsideColor(outsideColor);
		}
		
		// Select current color
		highlightColorSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text);
        
        // Fonts must be loaded before applyFontToEditText and the font buttons below, since all of
        // them read this array.
        typefaces = new FontLoader(this).typefaces;
        
        // Read values from intent
        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        // Missing extras fall back to inside color 6, outside color 10 and font 0.
        insideColor = intent.getIntExtra("inside_color", 6);
        outsideColor = intent.getIntExtra("outside_color", 10);
        fontIndex = intent.getIntExtra("font", 0);
        
        // Show value
        EditText editText = (EditText)findViewById(R.id.editText);
        editText.setText(text);
        
        applyFontToEditText();
        
        // Fill colors
        colorPalette = ColorPalette.getColors();
        // Only boxes 0 to 10 are painted from the palette here.
        findViewById(R.id.text_edit_color_box0).setBackgroundColor(colorPalette[0]);
        findViewById(R.id.text_edit_color_box1).setBackgroundColor(colorPalette[1]);
        findViewById(R.id.text_edit_color_box2).setBackgroundColor(colorPalette[2]);
        findViewById(R.id.text_edit_color_box3).setBackgroundColor(colorPalette[3]);
        
        findViewById(R.id.text_edit_color_box4).setBackgroundColor(colorPalette[4]);
        findViewById(R.id.text_edit_color_box5).setBackgroundColor(colorPalette[5]);
        findViewById(R.id.text_edit_color_box6).setBackgroundColor(colorPalette[6]);
        findViewById(R.id.text_edit_color_box7).setBackgroundColor(colorPalette[7]);
        
        findViewById(R.id.text_edit_color_box8).setBackgroundColor(colorPalette[8]);
        findViewById(R.id.text_edit_color_box9).setBackgroundColor(colorPalette[9]);
        findViewById(R.id.text_edit_color_box10).setBackgroundColor(colorPalette[10]);
        
        // Select first color
        colorTarget = 0;
        // Editing starts on the inside color, so the frame of insideColor is highlighted;
        // colorTarget is set first because highlightColorSelection reads it.
        highlightColorSelection();
        
        // Show font
        Button btnFont0 = (Button)findViewById(R.id.text_edit_font0_btn);
        // A null typeface marks a font as unavailable, so its button is hidden rather than drawn
        // in the default face; the same check repeats for fonts 1 to 5.
        Typeface typeface = typefaces[0];
        if (typeface != null) {
        	btnFont0.setTypeface(typeface);
        } else {
        	btnFont0.setVisibility(View.INVISIBLE);
        }
        
        Button btnFont1 = (Button)findViewById(R.id.text_edit_font1_btn);
        typeface = typefaces[1];
        if (typeface != null) {
        	btnFont1.setTypeface(typeface);
        } else {
        	btnFont1.setVisibility(View.INVISIBLE);
        }
        
        Button btnFont2 = (Button)findViewById(R.id.text_edit_font2_btn);
        typeface = typefaces[2];
        if (typeface != null) {
        	btnFont2.setTypeface(typeface);
        } else {
        	btnFont2.setVisibility(View.INVISIBLE);
        }
        
        Button btnFont3 = (Button)findViewById(R.id.text_edit_font3_btn);
        typeface = typefaces[3];
        if (typeface != null) {
        	btnFont3.setTypeface(typeface);
        } else {
        	btnFont3.setVisibility(View.INVISIBLE);
        }
        
        Button btnFont4 = (Button)findViewById(R.id.text_edit_font4_btn);
        typeface = typefaces[4];
        if (typeface != null) {
        	btnFont4.setTypeface(typeface);
        } else {
        	btnFont4.setVisibility(View.INVISIBLE);
        }
        
        Button btnFont5 = (Button)findViewById(R.id.text_edit_font5_btn);
        typeface = typefaces[5];
        if (typeface != null) {
        	btnFont5.setTypeface(typeface);
        } else {
        	btnFont5.setVisibility(View.INVISIBLE);
        }
        
        // Show font bar
        showFontBar();
        
        // Runs last so the preview starts with the font and both colors already read from the
        // intent.
        updateSampleView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Window window = getWindow();
        // Set again on every resume, so the soft keyboard stays closed when the window regains
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
