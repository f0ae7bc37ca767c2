/*
 * Signals a read code on the given activity in two separate calls, one for sound and one for
 * vibration.
 */
package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * The beep and the short vibration that tell the user a code was read.
 */
public class ScanHelper {
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_MS = 200;
    private final Activity activity;

    public ScanHelper(Activity activity) {
        this.activity = activity;
    }

    /** Silent and vibrate ringer modes play nothing. */
    public void playBeep() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null || audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        // A new player is created for each beep; create returns null when the resource cannot be
        // prepared, and then nothing plays.
        MediaPlayer player = MediaPlayer.create(activity, R.raw.netease_mpay_codescanner_scanner_shutter);
        if (player != null) {
            // No field holds the player, so releasing it on completion is the only place its
            // resources are freed.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
