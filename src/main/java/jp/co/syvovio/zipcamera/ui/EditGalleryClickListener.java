/*
 * Handles a tap in the edit screen's gallery according to the activity's mode: 1 applies a filter
 * on a background thread, 2 selects and displays a frame, 3 selects a stamp, and any other value
 * is only logged. In each handled mode the adapter's selected position is updated and the gallery
 * is redrawn, so the highlight follows the tap.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import jp.co.syvovio.zipcamera.R;

final class EditGalleryClickListener implements AdapterView.OnItemClickListener
{
    final EditActivity activity;

    EditGalleryClickListener(EditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final ImageView previewImage;
        switch (activity.mode) {
            case 1:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setMessage(activity.getString(R.string.edit_progress_text));
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                activity.filterAdapter.selectedPosition = position;
                activity.filterAdapter.notifyDataSetChanged();
                previewImage = (ImageView) activity.findViewById(R.id.edit_view);
                // The preview switches to the source bitmap before the previous result is
                // recycled, so the view never draws a recycled bitmap.
                previewImage.setImageBitmap(activity.sourceBitmap);
                if (activity.resultBitmap != null) {
                    activity.resultBitmap.recycle();
                }
                try
                {
                    // Blocks the calling thread for 100 ms; an interruption is ignored.
                    Thread.sleep(100);
                } catch (InterruptedException e){}
                // Created on the click's thread, so EditFilterPostTask later runs on this thread's
                // looper.
                final Handler handler = new Handler();
                final Thread thread = new Thread(new EditFilterTask(this, handler, previewImage));
                thread.start();
                break;
            case 2:
                activity.frameAdapter.selectedPosition = position;
                activity.frameAdapter.notifyDataSetChanged();
                final int frameId = activity.frameAdapter.getSelectedStampId();
                activity.updateFrameView(frameId);
                break;
            case 3:
                activity.stampAdapter.selectedPosition = position;
                activity.stampAdapter.notifyDataSetChanged();
                break;
            default:
                Log.w("EditActivity", "Unknown gallery number");
        }
    }
}
