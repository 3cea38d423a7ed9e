/*
 * Lists downloadable gift items in month sections with frame and stamp rows, and lets the user
 * save an item's image, after a password check when the item has one. onCreate shows a progress
 * dialog and starts ItemLoadTask on a worker thread with a Handler made on the UI thread; saving
 * runs ItemSaveTask the same way. For each item, addItemView uses the content database and the
 * item's dates to decide whether it is saved, current and available, greys it out if not, and
 * hands image loading to a loader keyed by its image id. onDestroy stops LoadQueue and recycles
 * item bitmaps.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.download.GiftCatalog;
import jp.co.syvovio.zipcamera.download.GiftItem;
import jp.co.syvovio.zipcamera.loader.LoadQueue;

public class OriginalItemActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * May still be null when the activity is destroyed, which onDestroy checks before recycling
	 * bitmaps.
	 */
	GiftCatalog itemCatalog;
	/**
	 * Reference time for the date checks in addItemView; it must be set before any item view is
	 * added.
	 */
	Date currentDate;
	/**
	 * Holds only the most recently shown dialog, because each showProgressDialog call replaces it;
	 * dismissProgressDialog closes that one.
	 */
	ProgressDialog progressDialog;

	/**
	 * Adds a month section for the item and fills its scroll layout.
	 */
	static View addMonthView(final OriginalItemActivity activity, final GiftItem item) {
		// The item's effect id must select a scroll layout, 2 or 3, because addItemView adds to
		// the layout it receives without checking it for null.
		final LinearLayout itemLayout = (LinearLayout) activity.findViewById(R.id.item_layout);
		final View view = activity.getLayoutInflater().inflate(R.layout.original_item_month_data, null);
		activity.addItemView(item, findScrollLayout(view, item));
		itemLayout.addView(view);
		return view;
	}

	/**
	 * Chooses the row by effect id: 2 gives the frame row, 3 the stamp row, and any other id null.
	 * Comparing the decimal string is the same as comparing the integer.
	 */
	private static LinearLayout findScrollLayout(final View view, final GiftItem item) {
		LinearLayout linearLayout = null;

		final String category = Integer.toString(item.effectId);
		if (category.equals("2")) {
			// フレーム
			linearLayout = (LinearLayout) view.findViewById(R.id.original_frame_month_scroll_layout);
		} else if (category.equals("3")) {
			// スタンプ
			linearLayout = (LinearLayout) view.findViewById(R.id.original_stamp_month_scroll_layout);
		}

		return linearLayout;
	}

	/**
	 * Shows the progress dialog and then saves on a worker thread; the Handler is created on the
	 * calling thread so the task can post work back to it.
	 */
	private void loadItemImage(final GiftItem item, final Bitmap bitmap, final ImageView imageView) {
		// show progress bar
		showProgressDialog();

		// create thread
		final Handler handler = new Handler();
		final Thread thread = new Thread(new ItemSaveTask(this, item, handler, bitmap, imageView));
		thread.start();
	}

	private void addItemView(final GiftItem item, final LinearLayout linearLayout) {
		// add view
		final LayoutInflater inflater = getLayoutInflater();
		// Inflated against the parent for its layout params but not attached, then added
		// explicitly on the next line.
		final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_image_view, linearLayout, false);
		linearLayout.addView(view);

		// check content database has id
		boolean exist = false;
		final ContentDatabase contentDatabase = new ContentDatabase(getApplicationContext());

		final int effectId = item.effectId;
		final int contentId = item.contentId;

		final SQLiteDatabase database = contentDatabase.getReadableDatabase();

		final String table = "m_content_table";
		final String columns[] = null;
		// A row with gift flag 1, the same effect id and the content id as its image id means the
		// item is already saved; saving stores the content id there, as the file names use it.
		final String where = "content_gift_flg = ? and content_effect_id = ? and content_image_id = ?";
		final String args[] = { "1", String.valueOf(effectId), String.valueOf(contentId) };
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;

		// Any matching row counts as saved, since only the result of moveToFirst is used; the
		// cursor and the helper are closed before the date checks.
		final Cursor cursor = database.query(table, columns, where, args, groupBy, having, orderBy);
		exist = cursor.moveToFirst();
		cursor.close();

		contentDatabase.close();

		// check expired
		boolean expiredGift = true;
		// A saved item is never treated as expired. Otherwise it is current only when currentDate
		// lies strictly between startDate and endDate, so both dates must be non-null on that
		// path.
		if (exist) {
			expiredGift = false;
		}
		else if (item.startDate.before(currentDate) && item.endDate.after(currentDate)) {
			expiredGift = false;
		}

		// check available
		boolean availableItem = false;
		// Example: an unsaved item whose dates span currentDate still stays greyed out when
		// isAvailable(currentDate) returns false.
		if (!expiredGift) {
			if (item.isAvailable(currentDate)) {
				availableItem = true;
			}
		}

		// disable gift if no rights
		if (!availableItem) {
			view.findViewById(R.id.item_greyout).setVisibility(View.VISIBLE);
		}

		// load the item image through the loader manager
		final int taskId = item.imageId;
		// The image id serves as the loader id, so items need distinct image ids, because
		// initLoader reuses a loader that already exists under an id. The callbacks receive the
		// greyed-out state and the saved flag.
		ItemLoaderCallbacks itemLoader = new ItemLoaderCallbacks(this, item, view, !availableItem, exist);
		getSupportLoaderManager().initLoader(taskId, null, itemLoader);
	}

	static void showToast(final OriginalItemActivity activity, final int resId) {
		// This and the static helpers below are package-private, so code outside the class can
		// reach the toast, private steps such as addItemView and loadItemImage, and the dialog.
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	static void addItemToMonthView(final OriginalItemActivity activity, final View view, final GiftItem item) {
		final LinearLayout linearLayout = findScrollLayout(view, item);
		if (linearLayout != null) {
			activity.addItemView(item, linearLayout);
		}
	}

	static void requestItemImage(final OriginalItemActivity activity, final GiftItem item, final Bitmap bitmap, final ImageView imageView) {
		activity.loadItemImage(item, bitmap, imageView);
	}

	static boolean isSameMonth(final Date date, final Date date1) {
		// Returns false when the first date is null; the second must not be null. Example: the 3rd
		// and 28th of one month give true, while the same month a year apart gives false, because
		// the year is compared too.
		return date != null && date.getYear() == date1.getYear() && date.getMonth() == date1.getMonth();
	}

	/**
	 * Shows progress dialog
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("通信中");
		progressDialog.setMessage("データ取得中・・・");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	static void dismissProgressDialog(final OriginalItemActivity activity) {
		// Dismisses the dialog the field now holds; showProgressDialog must have run first, or the
		// field is null.
		activity.progressDialog.dismiss();
	}

	/**
	 * Thumbnail tap.
	 * @param source - Item view
	 */
	public void onCLickItemView(final View source) {
		// The flag image's tag must be Boolean true for a tap to act; a missing tag or a tag of
		// any other type is ignored.
		final ImageView flagImageView = (ImageView) source.findViewById(R.id.item_flag_image);
		final Object flagObject = flagImageView.getTag();
		
		// Check permission
		boolean canLoad = false;
		if (flagObject instanceof Boolean) {
			boolean savable = (Boolean) flagObject;
			if (savable) {
				canLoad = true;
			}
		}
		
		if (!canLoad) {
			return;
		}

		final ImageView imageView = (ImageView) source.findViewById(R.id.item_image);
		// The item is carried on the image view's tag, and its cached bitmap is the image that
		// gets saved.
		final GiftItem item = (GiftItem) imageView.getTag();

		final Bitmap bitmap = item.bitmap;
		
		// check password
		if (TextUtils.isEmpty(item.password)) {
			// save image
			loadItemImage(item, bitmap, flagImageView);
		} else {
			// create dialog builder
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Items with a password open a dialog instead. The item's description replaces the
			// layout's text only when non-empty, PasswordCheckListener receives everything needed
			// to save after OK, and cancel simply closes the dialog.
			builder.setTitle(R.string.item_password_title);

			// create formatted description
			final LayoutInflater factory = getLayoutInflater();
			final View view = factory.inflate(R.layout.password_dialog, null);
			final TextView descriptionView = (TextView) view.findViewById(R.id.dialog_description);
			final String description = item.description;
			if (!TextUtils.isEmpty(description)) {
				descriptionView.setText(description);
			}

			final EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
			builder.setView(view);

			// OK
			final OnClickListener positiveListener = new PasswordCheckListener(this, item, editText, bitmap, flagImageView);
			builder.setPositiveButton(android.R.string.ok, positiveListener);

			// cancel
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_item);
		
		// The progress dialog goes up before the worker starts, and the Handler is made here so
		// work the thread posts to it runs on the UI thread.
		showProgressDialog();

		final Handler handler = new Handler();
		final Thread thread = new Thread(new ItemLoadTask(this, handler));
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Loading is stopped before any bitmap is recycled, and every non-null item bitmap is then
		// recycled, so none of them may be drawn after this point.
		LoadQueue.stopLoading();
		
		if (itemCatalog != null) {
			for (GiftItem i : itemCatalog.items) {
				Bitmap bitmap = i.bitmap;
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}
}
