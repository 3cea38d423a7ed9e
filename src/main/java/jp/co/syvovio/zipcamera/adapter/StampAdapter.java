/*
 * Backs a strip of stamp or background items whose rows are recycled; each row shows the item's
 * image and, when a backgroundBitmap was given, that same bitmap behind it. The row at
 * selectedPosition, which starts at 0, gets a selection bar, and getSelectedStampId reports that
 * item's drawableId. The two constructors differ only in whether backgroundBitmap is set.
 */
package jp.co.syvovio.zipcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.BackgroundItem;

public final class StampAdapter extends ArrayAdapter<BackgroundItem> {
	private LayoutInflater inflater;
    private Context context;
    private Bitmap backgroundBitmap;
    public int selectedPosition;

	public StampAdapter(Context context, BackgroundItem[] items) {
		super(context, 0, items);
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedPosition = 0;
	}

    public StampAdapter(Context context, Bitmap backgroundBitmap, BackgroundItem[] items) {
        super(context, 0, items);
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.backgroundBitmap = backgroundBitmap;
		this.selectedPosition = 0;
	}

    /**
     * Throws if selectedPosition is not a valid item index.
     */
    public final int getSelectedStampId() {
        return this.getItem(this.selectedPosition).drawableId;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = this.inflater.inflate(R.layout.gallery_stamp, parent, false);
		}
        // Without a backgroundBitmap the background view is never set and keeps what the layout or
        // an earlier use gave it.
        if (this.backgroundBitmap != null) {
            ImageView iv = (ImageView)view.findViewById(R.id.gallery_image_background);
            iv.setImageBitmap(this.backgroundBitmap);
        }
        BackgroundItem item = this.getItem(position);
        ImageView imageView = (ImageView)view.findViewById(R.id.gallery_image);
        // Active items get a thumbnail from loadThumbnail each time the row is bound; other items
        // use drawableId as a resource.
        if (item.isActive()) {
            imageView.setImageBitmap(item.loadThumbnail(this.context));
        } else if (item.drawableId != R.id.empty_frame) {
            imageView.setImageResource(item.drawableId);
        } else {
            // The empty frame has no image of its own, so a recycled view's image is cleared.
            imageView.setImageBitmap(null);
        }

        ImageView bar = (ImageView)view.findViewById(R.id.gallery_select_bar);
        if (position == this.selectedPosition) {
            bar.setImageResource(R.drawable.bg_effect_select);
        } else {
            bar.setImageBitmap(null);
        }

		return view;
	}
}
