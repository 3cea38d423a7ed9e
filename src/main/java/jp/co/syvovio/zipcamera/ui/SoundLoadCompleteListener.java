package jp.co.syvovio.zipcamera.ui;

import android.media.SoundPool;

/**
 * Plays the face sound once it has loaded.
 */
final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final EditActivity activity;

    SoundLoadCompleteListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            soundPool.play(activity.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
