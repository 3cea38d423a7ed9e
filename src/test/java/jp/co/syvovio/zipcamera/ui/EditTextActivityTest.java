/*
 * Drives one EditTextActivity through a full edit in Robolectric: it launches with a "text" extra,
 * switches the palette between the character and outline tabs, picks colours and a font, then
 * presses OK and reads the result intent. Every step works on the same activity, so each assertion
 * depends on the clicks made before it. Colour and font state is read from private fields of the
 * SampleFontView through EditActivityTest.field.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.view.SampleFontView;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    @Test
    public void tabsChoosePaletteTargetFontsApplyAndOkReturnsAll() throws Exception {
        // The "text" extra seeds the EditText, which the assertion below reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class).putExtra("text", "ZIP");
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.editText);
        SampleFontView sample = activity.findViewById(R.id.text_edit_sample_font_view);
        assertEquals("ZIP", text.getText().toString());
        // No colour extras are passed, so 6 (inside) and 10 (outside) are the starting colours the
        // test expects.
        assertEquals(6, EditActivityTest.field(sample, "insideColor"));
        assertEquals(10, EditActivityTest.field(sample, "outsideColor"));
        // Frame 6 carries the select drawable while 6 is the chosen inside colour; once 2 is
        // picked it falls back to the shadow drawable.
        assertEquals(R.drawable.btn_color_select, shadowOf(activity.findViewById(R.id.text_edit_color_frame6).getBackground()).getCreatedFromResId());
        // Colour 11 is hidden while the character tab is active.
        assertEquals(View.GONE, activity.findViewById(R.id.text_edit_color_layout11).getVisibility());

        activity.findViewById(R.id.text_edit_chara_around_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_edit_color_layout11).getVisibility());
        // The outline tab disables its own button once it becomes active.
        assertFalse(activity.findViewById(R.id.text_edit_chara_around_btn).isEnabled());
        activity.findViewById(R.id.text_edit_color_layout11).performClick();
        // With the outline tab active, a palette click changes only outsideColor, and insideColor
        // stays at 6.
        assertEquals(11, EditActivityTest.field(sample, "outsideColor"));
        assertEquals(6, EditActivityTest.field(sample, "insideColor"));

        activity.findViewById(R.id.text_edit_chara_btn).performClick();
        // Going back to the character tab hides colour 11 again.
        assertEquals(View.GONE, activity.findViewById(R.id.text_edit_color_layout11).getVisibility());
        activity.findViewById(R.id.text_edit_color_layout2).performClick();
        assertEquals(2, EditActivityTest.field(sample, "insideColor"));
        assertEquals(R.drawable.btn_color_shadow, shadowOf(activity.findViewById(R.id.text_edit_color_frame6).getBackground()).getCreatedFromResId());

        // Every bundled font loaded, so every button shows.
        for (int id : new int[] {R.id.text_edit_font0_btn, R.id.text_edit_font3_btn, R.id.text_edit_font5_btn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Picking font 2 sets the same non-default Typeface on both the EditText and the sample
        // view.
        activity.findViewById(R.id.text_edit_font2_btn).performClick();
        Typeface font = text.getTypeface();
        assertEquals(font, EditActivityTest.field(sample, "font"));
        assertTrue(font != Typeface.DEFAULT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_edit_font2_image_bar).getVisibility());
        // The unselected font's bar is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_edit_font0_image_bar).getVisibility());

        // The text is changed after launch, so the result has to carry the current text, not the
        // launch extra.
        text.setText("ZIP!");
        activity.findViewById(R.id.text_edit_ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ZIP!", result.getStringExtra("text"));
        // The -1 defaults make a missing extra fail the check; font 2 matches the button clicked
        // above.
        assertEquals(2, result.getIntExtra("inside_color", -1));
        assertEquals(11, result.getIntExtra("outside_color", -1));
        assertEquals(2, result.getIntExtra("font", -1));
        assertTrue(activity.isFinishing());
    }
}
