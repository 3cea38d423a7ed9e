/*
 * Last posted step of the removal animation: takes the stamp out of the activity's layout, its
 * views list and the selection, then recycles its bitmaps.
 */
package jp.co.syvovio.zipcamera.view;

import jp.co.syvovio.zipcamera.ui.EditActivity;

final class StampRemover implements Runnable {

	final MoveAnimator animator;
	
	StampRemover(MoveAnimator ma) {
		animator = ma;
	}
	
	@Override
	public final void run() {
		EditActivity activity = animator.view.activity;
		StampView view = animator.view;
		
		activity.frameLayout.removeView(view);
		for (int i = 0; i < activity.views.size(); i ++) {
			if (activity.views.get(i).equals(view)) {
				activity.views.remove(i);
				// Only the first matching entry is removed.
				break;
			}
		}
		if (view == activity.selectedView) {
			activity.selectedView = null;
		}
		animator.view.recycleBitmaps();
	}
}
