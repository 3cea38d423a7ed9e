/*
 * When an animation ends, moves the view vertically by offset pixels: down if positive, up if
 * negative. Its size is kept. Start and repeat events do nothing.
 */
package jp.co.syvovio.zipcamera.util;

import android.view.View;
import android.view.animation.Animation;

public final class SlideAnimationListener implements Animation.AnimationListener {

    final View view;
    final int offset;

    public SlideAnimationListener(View view, int offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // layout() positions the view directly, so a later layout pass by the parent can put it
        // back.
        view.layout(view.getLeft(),
                view.getTop() + offset, view.getRight(), view.getBottom() + offset);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }
}
