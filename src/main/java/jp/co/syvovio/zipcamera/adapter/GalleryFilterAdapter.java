/*
 * Backs a strip of filter previews: the constructor sizes filteredBitmaps to the item count and
 * starts rendering, where each filter id either puts the source bitmap straight into its slot or
 * starts a thread whose task fills the slot and then calls notifyPreviewReady. That call posts
 * notifyDataSetInvalidated to the main looper so getView runs again, and a slot still null shows a
 * progress bar in place of its image. Callers set selectedPosition, which getView uses for the
 * selection bar and getSelectedEffectType uses to report the chosen filter id.
 */
package jp.co.syvovio.zipcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.FilterItem;

public final class GalleryFilterAdapter extends ArrayAdapter<FilterItem> {
    /**
     * Left package-private because the filter tasks read context and sourceBitmap, and write into
     * filteredBitmaps, directly.
     */
    Context context;
    public int selectedPosition;
    Bitmap sourceBitmap;
    /**
     * One slot per item, in item order; a slot stays null until its filter finishes, and getView
     * uses that null to choose the progress bar.
     */
    public Bitmap[] filteredBitmaps;
	private LayoutInflater inflater;

	public GalleryFilterAdapter(Context context, Bitmap sourceBitmap, FilterItem[] items) {
		super(context, 0, items);
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filteredBitmaps = new Bitmap[items.length];
		// Must come after filteredBitmaps and sourceBitmap are assigned, since the loop sizes
		// itself from the array and copies or filters the source.
		this.startFilterTasks();
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    // Each filter preview is rendered on its own thread; unknown filters show the source image.
    private void startFilterTasks() {
        // For items with ids 1, 19 and 99, slots 0 and 2 get the source at once and slot 1 stays
        // null until the blur task's thread fills it.
        for (int i = 0; i < this.filteredBitmaps.length; i++) {
            FilterItem item = this.getItem(i);
            switch (item.filterId) {
            case 1:
                this.filteredBitmaps[i] = this.sourceBitmap;
                break;

            case 5:
                new Thread(new CoolFilterTask(this, i)).start();
                break;

            case 6:
                new Thread(new SepiaFilterTask(this, i)).start();
                break;

            case 7:
                new Thread(new SoftFilterTask(this, i)).start();
                break;

            case 9:
                new Thread(new NoiseFilterTask(this, i)).start();
                break;

            case 10:
                new Thread(new WarmFilterTask(this, i)).start();
                break;

            case 12:
                new Thread(new MonoFilterTask(this, i)).start();
                break;

            case 14:
                new Thread(new InvertFilterTask(this, i)).start();
                break;

            case 15:
                new Thread(new PosterFilterTask(this, i)).start();
                break;

            case 16:
                new Thread(new FadeFilterTask(this, i)).start();
                break;

            case 17:
                new Thread(new GrainFilterTask(this, i)).start();
                break;

            case 18:
                new Thread(new VignetteFilterTask(this, i)).start();
                break;

            case 19:
                new Thread(new BlurFilterTask(this, i)).start();
                break;

            case 20:
                new Thread(new SharpenFilterTask(this, i)).start();
                break;

            case 21:
                new Thread(new EdgeFilterTask(this, i)).start();
                break;

            default:
                this.filteredBitmaps[i] = this.sourceBitmap;
                break;
            }
        }
    }

    /**
     * Called by a filter task once its slot is filled; the strip is told on the main thread.
     */
    void notifyPreviewReady() {
        // Task threads cannot touch views, so the refresh is posted to the main looper and runs
        // there later.
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetInvalidated);
    }

    public final int getSelectedEffectType() {
        // Throws if selectedPosition is not a valid item index.
        return this.getItem(this.selectedPosition).filterId;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			// A recycled row keeps its old state, so every branch below sets both the progress and
			// image visibility and the bar image.
			view = this.inflater.inflate(R.layout.gallery_filter, parent, false);
		}
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.gallery_filter_progress);
        ImageView imageView = (ImageView)view.findViewById(R.id.gallery_filter_image);
        if (this.filteredBitmaps[position] == null) {
			progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(this.filteredBitmaps[position]);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView text = (TextView)view.findViewById(R.id.gallery_text);
        FilterItem item = this.getItem(position);
        text.setText(item.filterName);

        ImageView bar = (ImageView)view.findViewById(R.id.gallery_select_bar);
        // Only the row equal to selectedPosition shows the bar; any other row clears it, so a
        // recycled row never keeps an old mark.
        if (position == this.selectedPosition) {
            bar.setImageResource(R.drawable.bg_effect_select);
        } else {
            bar.setImageBitmap(null);
        }
		return view;
	}
}
