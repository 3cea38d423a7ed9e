/*
 * One frame posted by MoveAnimator: moves the stamp's cornerFirst by the deltas, lowers its scale,
 * and requests a redraw.
 */
package jp.co.syvovio.zipcamera.view;

final class AnimationStep implements Runnable {

	final MoveAnimator animator;
	
	AnimationStep(MoveAnimator ma) {
		animator = ma;
	}
	
	@Override
	public final void run() {
		animator.view.cornerFirst.x += animator.deltaX;
		animator.view.cornerFirst.y += animator.deltaY;
		animator.view.scale -= animator.deltaScale;
		animator.view.invalidate();
	}
}
