/*
 * Runs on a background thread and posts fifteen AnimationStep frames about 30 ms apart to the
 * handler's thread, then posts a StampRemover, so the view itself is only changed from those
 * posted runnables.
 */
package jp.co.syvovio.zipcamera.view;

import android.os.Handler;

final class MoveAnimator implements Runnable {
	
	final StampView view;
	
	final float deltaX;
	final float deltaY;
	final float deltaScale;
	
	final Handler handler;
	
	MoveAnimator(StampView v, Handler h, float x, float y, float s) {
		this.view = v;
		this.handler = h;
		
		this.deltaX = x;
		this.deltaY = y;
		this.deltaScale = s;
	}
	
	@Override
	public final void run() {
		for (int i = 0; i < 15; i++) {
			try {
				handler.post(new AnimationStep(this));
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
		
		handler.post(new StampRemover(this));
	}
}
