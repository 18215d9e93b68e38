/*
 * Plays short raw audio resources on a background thread, one sound at a time. The first request
 * starts a HandlerThread whose looper runs every later playback. Each playback stops and releases
 * any player still held in the shared static field before creating a new one, so a new sound cuts
 * off the previous one. Requests are dropped when the resource id is 0, the ring volume is zero,
 * the ringer is silent, or music is playing.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import com.sc.powerbattery.R;

public class RingtonePlayer {

    /**
     * Created on first use and reused by all later calls, so playback runs on its thread rather
     * than the caller's.
     */
    private static Handler handler;
    private static MediaPlayer mediaPlayer;

    public static void playModeSwitchSound(Context context) {
        playSound(context, R.raw.mode_switch);
    }

    public static void playSound(final Context context, final int rawId) {
        playSoundWithVolume(context, rawId, 1.0f);
    }

    public static void playSoundWithVolume(final Context context, final int rawId,
                                           final float volume) {
        if (rawId == 0 || isSoundSuppressed(context)) {
            return;
        }
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("RingtonePlayer");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The class lock guards the shared player; because there is a single handler
                // thread, tasks already run in posting order.
                synchronized (RingtonePlayer.class) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    mediaPlayer = new MediaPlayer();
                    try {
                        AssetFileDescriptor afd =
                                context.getResources().openRawResourceFd(rawId);
                        if (afd != null) {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                    afd.getLength());
                            // Closed once the data source is set; the synchronous prepare that
                            // follows blocks only the handler thread.
                            afd.close();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            mediaPlayer.setVolume(volume, volume);
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }

                    } catch (final Exception e) {
                        // Failures end here, and since Logger.error writes nothing, only the
                        // printed stack trace remains.
                        Logger.error("RingtonePlayer", "Can not play media, uri: " +
                                        rawId
                        );
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checked on the calling thread before anything is posted, so a suppressed sound never creates
     * the thread or a player.
     */
    private static boolean isSoundSuppressed(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (am.getStreamVolume(AudioManager.STREAM_RING) == 0
                || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || am.isMusicActive());
    }
}
