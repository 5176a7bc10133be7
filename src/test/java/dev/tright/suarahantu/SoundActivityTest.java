/*
 * Robolectric tests of SoundActivity, each opened from a real tap on Tawa Kuntilanak in
 * DetailActivity so the intent carries the same extras the app sends. Playback runs on
 * ShadowMediaPlayer: every source reports a 1000 ms length with no preparation delay, and the
 * create listener keeps the latest player so state reads its shadow state. Timer checks advance
 * the main looper's clock. tearDown destroys the screen unless the test already did.
 */
package dev.tright.suarahantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.warkiz.widget.IndicatorSeekBar;

import dev.tright.suarahantu.helper.MediaPlayerHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
    /**
     * Replaced each time the screen creates a player, so after a reopen it is the new screen's
     * player.
     */
    private MediaPlayer player;
    private ActivityController<SoundActivity> controller;
    private SoundActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        TestSupport.setUp();
        // MediaInfo takes the duration and the preparation delay in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        open();
    }

    @After
    public void tearDown() {
        // Tests that destroy the screen themselves would otherwise destroy it twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens "Tawa Kuntilanak" as a tap in its category does. */
    private void open() throws InterruptedException {
        // Index 0 of Kuntilanak is Tawa Kuntilanak; the detail screen is finished once its intent
        // is taken.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, TestSupport.openCategory(3)).setup().get();
        Intent intent = TestSupport.tap(detail, detail.rvDet, 0);
        detail.finish();
        controller = Robolectric.buildActivity(SoundActivity.class, intent).setup();
        activity = controller.get();
        TestSupport.settle();
    }

    private void touchIcon(int action) {
        // A touch at (10, 10) with zero times and no meta keys, sent straight to the icon view.
        activity.findViewById(R.id.imgIcon).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(player).getState();
    }

    private int favIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.soundFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void holdingTheIconPlaysTheSoundUntilReleased() {
        assertEquals("Tawa Kuntilanak", ((TextView) activity.findViewById(R.id.soundName)).getText().toString());
        // Opening prepares the sound without playing it.
        assertEquals(ShadowMediaPlayer.State.PREPARED, state());

        touchIcon(MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        touchIcon(MotionEvent.ACTION_UP);
        // Lifting the finger pauses the player rather than stopping it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
    }

    @Test
    public void loopTogglesOnTapTimerStopsPlaybackAndSeekBarSetsVolume() {
        activity.findViewById(R.id.switchLoop).performClick();
        touchIcon(MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        // With loop on, a press starts a looping sound and a second press pauses it, so playback
        // no longer follows the hold.
        assertTrue(player.isLooping());
        touchIcon(MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());

        activity.findViewById(R.id.nice_spinner).performClick();
        TestSupport.clickPopupItem(1);
        // Popup position 1 is the 15 s timer, shown on the spinner as 15s.
        assertEquals("15s", ((TextView) activity.findViewById(R.id.nice_spinner)).getText().toString());
        touchIcon(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Started at 0 s, still playing at 14 s and paused by 16 s, so the timer fires at 15 s.
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        // Stopped early and started again, the sound gets a whole new timer.
        touchIcon(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        touchIcon(MotionEvent.ACTION_DOWN);
        touchIcon(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        // Traced: started at 0, stopped at 10 and restarted at once, still playing at 24; a timer
        // kept from the first start would have paused it at 15.
        assertEquals(ShadowMediaPlayer.State.STARTED, state());

        ((IndicatorSeekBar) activity.findViewById(R.id.seekBar)).setProgress(3);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar's progress becomes the music stream volume directly: 3 gives 3.
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Leaving the screen ends the timer with it.
        controller.pause().stop().destroy();
        ShadowMediaPlayer.State left = state();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The restarted timer was due 1 s after destruction; 2 s later the player state is
        // unchanged, so nothing fired on it.
        assertEquals(left, state());
    }

    @Test
    public void timerLengthsFollowTheSpinnerPositions() {
        MediaPlayerHelper helper = new MediaPlayerHelper(activity);
        // The index is the spinner position; 0 and 7 both mean no timer, and the rest run from 15
        // s to 5 min.
        long[] lengths = {0, 15000, 30000, 45000, 60000, 120000, 300000, 0};
        for (int position = 0; position < lengths.length; position++) {
            assertEquals(lengths[position], helper.getTimerLength(position));
        }
    }

    @Test
    public void heartAddsAndRemovesTheFavorite() throws InterruptedException {
        // The hollow heart means the sound is not stored.
        assertEquals(R.drawable.ic_baseline_favorite_border_24, favIcon());

        activity.findViewById(R.id.soundFav).performClick();
        TestSupport.settle();
        assertEquals("Tawa Kuntilanak Added to favorite", ShadowToast.getTextOfLatestToast());
        // Adding stores the row, shows a toast and fills the heart.
        assertEquals(R.drawable.ic_baseline_favorite_24, favIcon());

        // A screen opened on a stored favourite shows it as one.
        controller.pause().stop().destroy();
        open();
        assertEquals(R.drawable.ic_baseline_favorite_24, favIcon());

        activity.findViewById(R.id.soundFav).performClick();
        TestSupport.settle();
        assertEquals("Tawa Kuntilanak deleted from favorite", ShadowToast.getTextOfLatestToast());
        // Removing shows its own toast and empties the heart again.
        assertEquals(R.drawable.ic_baseline_favorite_border_24, favIcon());
    }

    @Test
    public void ringtoneAsksForThePermissionThenSetsThePickedSound() throws InterruptedException {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Denying the write-settings app-op makes the permission check fail, so the first popup
        // item opens the system grant screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.buttonMore).performClick();
        TestSupport.clickPopupItem(0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.buttonMore).performClick();
        TestSupport.clickPopupItem(0);
        // Once allowed, the same item starts the ringtone picker for a result, preselecting an
        // entry under the external audio media store.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        assertTrue(sound.toString().startsWith(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        TestSupport.settle();
        // Returning that URI as the picked one sets it as the default ringtone and shows a toast.
        assertEquals(sound, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone set!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchingTheRewardedAdSharesTheSoundAndCancelSharesNothing() throws IOException {
        activity.findViewById(R.id.buttonMore).performClick();
        TestSupport.clickPopupItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the rewarded-ad dialog starts nothing, so no share happens.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.buttonMore).performClick();
        TestSupport.clickPopupItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting ends in a share chooser once the main looper has run.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI points through the app's file provider at the tmp folder of external
        // files, named after the sound plus .mp3, with the space escaped as %20.
        assertEquals("content://dev.tright.suarahantu.provider/tmp/Tawa%20Kuntilanak.mp3",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File copied = new File(activity.getExternalFilesDir(null), "tmp/Tawa Kuntilanak.mp3");
        try (InputStream asset = activity.getAssets().open("sounds/kuntilanak_tawa.mp3")) {
            // The asset path is the sound's path without its leading slash, and the copy matches
            // the asset's size.
            assertEquals(asset.available(), copied.length());
        }
    }
}
