/*
 * Plays one sound whose JSON, icon and category arrive as intent extras, and offers looping,
 * volume, a stop timer, favorites, ringtone setting and sharing behind a rewarded ad. onCreate
 * runs getData, setMediaPlayer, setupAds and initViews in that order, because the media helper and
 * the views need mSound and the listeners need audioManager. play and stop keep isPlay, the
 * pulsing icon animation and the ripple in step, and stop also cancels any running timer. Favorite
 * state lives in mSoundEntity and isFavorite, filled by a background query. The favorite button is
 * then redrawn through the UI thread.
 */
package dev.tright.suarahantu;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import dev.tright.suarahantu.database.AppDatabase;
import dev.tright.suarahantu.database.AppExecutors;
import dev.tright.suarahantu.database.SoundDao;
import dev.tright.suarahantu.database.SoundEntity;
import dev.tright.suarahantu.helper.CommonHelper;
import dev.tright.suarahantu.helper.CoreHelper;
import dev.tright.suarahantu.helper.MediaPlayerHelper;
import dev.tright.suarahantu.helper.PermissionHelper;
import dev.tright.suarahantu.helper.RippleBackground;
import dev.tright.suarahantu.models.Sound;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;

public class SoundActivity extends AppCompatActivity {

    /**
     * Only passed to setResult in setAsRingtone; the picker's result comes back through
     * activityResultLaunch.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Tag for displayAds logging; a failed reward load logs under the literal "TAG" instead.
     */
    private static final String TAG = "Ads";
    private Sound mSound;
    private String mIcon;
    private ObjectAnimator anim;
    private AppDatabase mDb;
    private SoundEntity mSoundEntity;
    /**
     * isLoop mirrors the loop switch; isPlay holds whatever the helper's play or restart returned
     * last.
     */
    private boolean isLoop = false;
    private boolean isPlay = false;
    AudioManager audioManager;
    String categoryName;
    /**
     * Written on the disk executor by checkIfCurrentIsOnFav and read by the favorite button's
     * click handler.
     */
    boolean isFavorite = false;


    ImageView backButton;
    SwitchCompat loopSwitch;
    private IndicatorSeekBar volumeSeekbar;
    NiceSpinner timerSpinner;
    AppCompatImageView favButton;
    AppCompatImageView moreButton;
    /**
     * Last seekbar progress, written straight to the music stream.
     */
    private int mCurrentVolume;
    /**
     * Milliseconds for the selected timer mode, as given by the helper; countDownPlayer uses it as
     * the timer length.
     */
    private long mTimerLength;
    /**
     * Registered as a field initializer because result launchers must exist before the activity is
     * started. On RESULT_OK the picker's chosen uri becomes the default ringtone.
     */
    ActivityResultLauncher<Intent> activityResultLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
                    result.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            showToast("Ringtone set!");
        }
    });
    /**
     * Spinner position from 0 to 6; 0 is "Off", which makes a loop-mode tap play with no timer.
     */
    private int mTimerMode;
    MediaPlayerHelper mediaPlayerHelper;
    ImageView imgIcon;
    RippleBackground rippleBackground;
    private RewardedAd mRewardedAd;
    /**
     * Only the latest timer is kept; stop and onDestroy cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps onFinish from calling stop on a player the helper has already
        // torn down.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mediaPlayerHelper.destroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar).hide();

        mDb = AppDatabase.getInstance(getApplicationContext());
        getData();
        setMediaPlayer();
        setupAds();
        initViews();

        // Runs after initViews because its result ends in updateFavoriteState, which changes
        // favButton.
        checkIfCurrentIsOnFav();
    }

    private void setupAds() {
        LinearLayout adContainer = findViewById(R.id.adHolder);
        adContainer.addView(CoreHelper.getBannerAndLoad(this, AdSize.BANNER));
        loadReward();
    }

    /**
     * Needs mRewardedAd to be non-null; only onRewardLoad calls it, right after storing the ad.
     */
    void setUpRewardListener() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Drop the shown ad and load a fresh one.
                mRewardedAd = null;
                loadReward();
            }
        });
    }

    /**
     * Loads asynchronously; on failure it only logs, so mRewardedAd stays null and displayAds
     * shares without an ad.
     */
    void loadReward() {
        CoreHelper.loadRewardAds(this, new CoreHelper.LoadRewardListener() {
            @Override
            public void onRewardLoad(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                setUpRewardListener();
            }

            @Override
            public void onRewardFailed(LoadAdError loadAdError) {
                String error = loadAdError.getMessage();
                Log.d("TAG", "The ad failed to show: " + error);
            }
        });
    }

    /**
     * Sharing happens on both paths: with an ad, only once the reward callback fires; without one,
     * at once.
     */
    void displayAds() {
        if (mRewardedAd != null) {
            mRewardedAd.show(this, rewardItem -> {
                // Handle the reward.
                Log.d(TAG, "The user earned the reward.");
                shareSound();
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            shareSound();
        }
    }

    /**
     * Prepares the player from mSound, so getData must already have run; loop starts off, matching
     * isLoop.
     */
    private void setMediaPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayerHelper = new MediaPlayerHelper(this);
        mediaPlayerHelper.preparePlayer(mSound);
        mediaPlayerHelper.setMediaPlayerLoop(isLoop);
    }

    private void setMediaPlayerLoop(boolean status) {
        mediaPlayerHelper.setMediaPlayerLoop(status);
    }

    private void getData() {
        Gson gson = new Gson();
        // The "obj" extra is JSON for a Sound; "img" feeds both Picasso and the favorite record,
        // and "cat" is stored with favorites.
        mSound = gson.fromJson(getIntent().getStringExtra("obj"), Sound.class);
        mIcon = getIntent().getStringExtra("img");
        categoryName = getIntent().getStringExtra("cat");

    }


    private void initViews() {
        backButton = findViewById(R.id.backButton);
        TextView tName = findViewById(R.id.soundName);
        timerSpinner = findViewById(R.id.nice_spinner);
        loopSwitch = findViewById(R.id.switchLoop);
        volumeSeekbar = findViewById(R.id.seekBar);
        favButton = findViewById(R.id.soundFav);
        moreButton = findViewById(R.id.buttonMore);
        imgIcon = findViewById(R.id.imgIcon);
        rippleBackground = findViewById(R.id.rippleBg);

        Picasso.get().load(mIcon).into(imgIcon);

        // The label index is the timer mode passed to getTimerLength, so the order here fixes what
        // each mode means.
        List<String> spinnerData = new LinkedList<>(Arrays.asList("Off", "15s", "30s", "45s", "1m", "2m", "5m"));
        timerSpinner.attachDataSource(spinnerData);

        tName.setText(mSound.getName());
        // Only builds the animator; play starts it and stop cancels it.
        setImageAnimation();
        setListener();
    }


    private void setImageAnimation() {
        // Scales the icon to 1.2x and back in 500 ms steps, repeating until cancelled.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f);
        anim = ObjectAnimator.ofPropertyValuesHolder(imgIcon, scaleX, scaleY);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setDuration(500);
    }

    private void setListener() {
        backButton.setOnClickListener(v -> onBackPressed());

        // Turning loop off while a sound plays stops it, because in non-loop mode playback lasts
        // only while the icon is held.
        loopSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            isLoop = isChecked;
            setMediaPlayerLoop(isLoop);
            if (!isLoop && isPlay) {
                stop();
            }
        });

        // The seekbar spans the music stream's 0..max range and starts at the current level; flag
        // 0 changes the volume without showing the system volume UI.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        int initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekbar.setProgress(initialVolume);
        volumeSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                mCurrentVolume = seekParams.progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Any new selection stops current playback, including a running timer, before the new
        // length is fetched; the new mode applies to the next tap.
        timerSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> {
            mTimerMode = position;
            stop();
            mTimerLength = mediaPlayerHelper.getTimerLength(mTimerMode);
        });

        // Loop on: a tap toggles, playing plainly when the timer is Off, otherwise through
        // countDownPlayer. For example, with "30s" (mode 2) the first tap plays and stops after
        // mTimerLength, and a second tap stops early. Loop off: the press plays with looping
        // forced on until release.
        imgIcon.setOnTouchListener((view, motionEvent) -> {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (isLoop) {
                        if (isPlay) {
                            stop();
                        } else {
                            if (mTimerMode == 0) {
                                play();
                            } else {
                                countDownPlayer();
                            }
                        }

                    } else {
                        // Hold-to-play: keep looping while the icon is pressed.
                        setMediaPlayerLoop(true);
                        play();
                    }
                    break;
                // In loop mode release is ignored, so a tap acts as a toggle rather than
                // hold-to-play.
                case MotionEvent.ACTION_UP:
                    if (!isLoop) {
                        stop();
                        setMediaPlayerLoop(false);
                    }
                    break;
            }
            // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
            return true;
        });

        favButton.setOnClickListener(view -> {
            // isFavorite reflects the last background query; it can lag right after a save or
            // delete.
            if (isFavorite) {
                deleteFromFav();
            } else {
                saveToFavorite();
            }
        });

        // The popup is built once and reused; the ringtone item opens the picker and the share
        // item goes through the ad dialog.
        PopupMenu popup = new PopupMenu(this, moreButton);
        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.ringtone) {
                setAsRingtone();
                return true;
            } else if (itemId == R.id.share) {
                showRewardAds();
                return true;
            } else {
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.more_menu, popup.getMenu());
        moreButton.setOnClickListener(v -> popup.show());
    }

    private void showRewardAds() {
        // Watch leads to displayAds, and from there to shareSound; Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Funniest Prank Sound");
        builder.setMessage("Watch promotion video until finished to earn reward so you can share and download " + mSound.getName() + " sound clip");
        builder.setPositiveButton("Watch", (d, i) -> displayAds());

        builder.setNegativeButton("Cancel", (d, i) -> d.cancel());

        builder.show();

    }

    private void setAsRingtone() {
        // The picker opens only inside the permission callback; the sound's uri is both the
        // preselected and the default entry.
        PermissionHelper.checkPermission(this, () -> {
            Uri uri = CommonHelper.getRingtoneUri(mSound, SoundActivity.this);
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
            setResult(REQUEST_CODE, intent);
            activityResultLaunch.launch(intent);
        });
    }

    private void shareSound() {
        String soundPath = CommonHelper.getRingtonePath(mSound, SoundActivity.this);
        if (soundPath.startsWith("file:///")) {
            soundPath = soundPath.replace("file:///", "");
        }
        File filePath = new File(soundPath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/mp3");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        // The authority is the package name plus ".provider", so it has to match the provider
        // declared for this app.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", filePath);
        // Grants the uri to every app that can handle an audio ACTION_SEND, since the chooser can
        // start any of them.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.putExtra(Intent.EXTRA_SUBJECT, "Sharing clip");
        share.putExtra(Intent.EXTRA_TEXT,
                "Hey check this the funnies sound clip ever: \"" + mSound.getName() + "\" sound..\nDownload the most funniest prank sound app on PlayStore : "
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // setFlags replaces all flags with the read grant alone, which the chooser's target needs
        // to open the stream.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share File"));
    }

    private void play() {
        // The animations start whatever play returns, so they can run while isPlay is false.
        isPlay = mediaPlayerHelper.play(true);

        anim.start();
        rippleBackground.startRippleAnimation();
    }

    private void stop() {
        // restart(false) resets the player instead of releasing it, so play can be called again on
        // the same helper.
        isPlay = mediaPlayerHelper.restart(false);
        // A running timer belongs to the playback that ends here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        anim.cancel();
        rippleBackground.stopRippleAnimation();
    }

    /**
     * Plays, then stops after mTimerLength milliseconds; ticks every 1000 ms do nothing. The
     * length is re-read for the current mode afterwards. Stopping earlier cancels the timer.
     */
    private void countDownPlayer() {
        play();

        // The 1000 ms tick does nothing; only onFinish matters.
        mCountDownTimer = new CountDownTimer(mTimerLength, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stop();
                // Re-reads the length so the next timed play uses the current mode.
                mTimerLength = mediaPlayerHelper.getTimerLength(mTimerMode);
            }
        }.start();
    }

    private void saveToFavorite() {
        final SoundDao soundDao = mDb.soundDao();
        // Insert and re-query run on the disk executor; the re-query brings isFavorite and
        // mSoundEntity in line with the database.
        AppExecutors.getInstance().diskIO().execute(() -> {
            soundDao.insertAll(new SoundEntity(mSound.getName(), mSound.getPath(), mIcon, categoryName));
            showToast(mSound.getName() + " Added to favorite");
            checkIfCurrentIsOnFav();
        });
    }

    private void deleteFromFav() {
        // Does nothing until a query has loaded mSoundEntity, so a tap before the first query
        // finishes is ignored.
        if (mSoundEntity != null) {
            final SoundDao soundDao = mDb.soundDao();
            AppExecutors.getInstance().diskIO().execute(() -> {
                soundDao.delete(mSoundEntity);
                showToast(mSound.getName() + " deleted from favorite");
                checkIfCurrentIsOnFav();
            });
        }
    }

    private void checkIfCurrentIsOnFav() {
        final SoundDao soundDao = mDb.soundDao();
        AppExecutors.getInstance().diskIO().execute(() -> {
            // Matches by name only; when several rows share the name, the first one is the one
            // deleteFromFav removes.
            List<SoundEntity> soundEntities = soundDao.getByName(mSound.getName());
            if (soundEntities.size() > 0) {
                mSoundEntity = soundEntities.get(0);
                isFavorite = true;
            } else {
                isFavorite = false;
                mSoundEntity = null;
            }
            updateFavoriteState();
        });
    }

    private void showToast(String text) {
        // Posts through the executor to the UI thread, so it works when called from the background
        // callbacks above.
        AppExecutors.getInstance().diskIO().execute(() -> runOnUiThread(() -> Toast.makeText(SoundActivity.this, text, Toast.LENGTH_SHORT).show()));
    }

    private void updateFavoriteState() {
        // Redraws the heart on the UI thread from the isFavorite value current when it runs.
        AppExecutors.getInstance().diskIO().execute(() -> runOnUiThread(() -> {
            if (isFavorite) {
                favButton.setImageResource(R.drawable.ic_baseline_favorite_24);
            } else {
                favButton.setImageResource(R.drawable.ic_baseline_favorite_border_24);
            }
        }));
    }
}
