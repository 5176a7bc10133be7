/*
 * Wraps one MediaPlayer that plays sounds from the app's assets. preparePlayer loads a Sound
 * synchronously, play and restart then control it, and destroy stops and releases it. Because
 * destroy releases the player, the instance is not meant to be used again afterwards. The class
 * also maps a timer choice index to a duration in milliseconds.
 */
package dev.tright.suarahantu.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import dev.tright.suarahantu.models.Sound;

import java.io.IOException;

public class MediaPlayerHelper {

    /**
     * Millisecond multipliers used by getTimerLength.
     */
    private final long secondOffset = 1000;
    private final long minuteOffset = 60000;
    MediaPlayer mediaPlayer;
    Context context;

    public MediaPlayerHelper(Context context) {
        mediaPlayer = new MediaPlayer();
        this.context = context;
    }

    public void setMediaPlayerLoop(boolean isLoop) {
        mediaPlayer.setLooping(isLoop);
    }

    public void preparePlayer(Sound sound) {
        AssetFileDescriptor descriptor = null;
        try {
            // Opens the asset named by Sound.getPath() without its first character; openFd works
            // only for assets stored uncompressed.
            descriptor = context.getAssets().openFd(sound.getPath().substring(1));
            // reset returns the player to idle, so a new data source can be set even if a sound
            // was loaded before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor is closed once setDataSource has taken its file descriptor, and
            // prepare blocks until the sound is ready.
            descriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the argument unchanged, so callers can store their play flag in the same statement.
     */
    public boolean play(boolean isPlaying){
        mediaPlayer.start();
        return isPlaying;
    }

    /**
     * Pauses and seeks back to the start without resuming playback; on API 26 and later,
     * SEEK_CLOSEST seeks to the exact position 0.
     */
    public boolean restart(boolean isPlaying){
        mediaPlayer.pause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(0, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(0);
        }
        return isPlaying;
    }

    public void destroy(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Indexes 1 to 6 map to 15 s, 30 s, 45 s, 60 s, 120 s and 5 min. For example, 5 gives 120 *
     * 1000 = 120000 ms and 6 gives 5 * 60000 = 300000 ms. Any other index, including 0, returns 0.
     */
    public long getTimerLength(int durationPosition){
        long desireLength = 0;
        switch (durationPosition) {
            case 1:
                desireLength = 15 * secondOffset;
                break;
            case 2:
                desireLength = 30 * secondOffset;
                break;
            case 3:
                desireLength = 45 * secondOffset;
                break;
            case 4:
                desireLength = 60 * secondOffset;
                break;
            case 5:
                desireLength = 120 * secondOffset;
                break;
            case 6:
                desireLength = 5 * minuteOffset;
                break;
        }
        return desireLength;
    }
}
