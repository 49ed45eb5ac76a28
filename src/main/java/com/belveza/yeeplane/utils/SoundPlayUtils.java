/*
 * Loads four short sounds into one SoundPool on the first init and plays them by number. Later
 * init calls return early, so the pool is built once per process, and up to four sounds can play
 * at the same time.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.belveza.yeeplane.R;

/**
 * Short UI sounds: 1 trim step, 2 shutter, 3 trim at centre, 4 button. Loaded once by init.
 */
public class SoundPlayUtils {

    private static SoundPool mSoundPool;
    // Sound number (1..4) to the SoundPool's sound id.
    private static final SparseIntArray mSoundIds = new SparseIntArray();

    public static void init(Context context) {
        // The pool already exists: loading again would add duplicate sounds.
        if (mSoundPool != null) {
            return;
        }
        Context app = context.getApplicationContext();
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundIds.put(1, mSoundPool.load(app, R.raw.sound_trim_step, 1));
        mSoundIds.put(2, mSoundPool.load(app, R.raw.sound_shutter, 1));
        mSoundIds.put(3, mSoundPool.load(app, R.raw.sound_trim_centre, 1));
        mSoundIds.put(4, mSoundPool.load(app, R.raw.sound_button, 1));
    }

    public static void play(int id) {
        // Plays at full volume on both sides, priority 0, no loop, normal rate; a number outside
        // 1..4 looks up sound id 0.
        mSoundPool.play(mSoundIds.get(id), 1, 1, 0, 0, 1);
    }
}
