/*
 * Shows the sounds of one category in a two-column grid, with a banner ad and interstitial ads.
 * The category arrives as JSON in the launching intent. onCreate reads the intent, opens the
 * database, starts the favorites query and builds the view. A normal category fills the grid at
 * once, while the favorites category waits until the query has filled favoriteList and then fills
 * it on the UI thread. Each callback from the adapter bumps a stored play count, and every fourth
 * one shows the interstitial if one is loaded; showing it drops that ad and starts loading the
 * next.
 */
package dev.tright.suarahantu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.tright.suarahantu.adapters.DetailAdapter;
import dev.tright.suarahantu.database.AppDatabase;
import dev.tright.suarahantu.database.AppExecutors;
import dev.tright.suarahantu.database.SoundDao;
import dev.tright.suarahantu.database.SoundEntity;
import dev.tright.suarahantu.helper.CommonHelper;
import dev.tright.suarahantu.helper.CoreHelper;
import dev.tright.suarahantu.models.BgColor;
import dev.tright.suarahantu.models.CategorySound;
import dev.tright.suarahantu.models.Sound;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DetailActivity extends AppCompatActivity {


    /**
     * Starts empty so a normal category's grid can be built before the database query returns.
     * When the query finishes, the list is replaced rather than updated, and the grid is rebuilt
     * with it.
     */
    List<SoundEntity> favoriteList = new ArrayList<>();
    CategorySound categorySound;
    RecyclerView rvDet;
    DetailAdapter adapter;
    List<Sound> soundArrayList;
    private AppDatabase mDb;
    /**
     * Read from the "fav" extra; it stays false when the extra is absent.
     */
    private boolean isFromFavCategory = false;
    InterstitialAd mInterstitialAd;
    Sound soundToShare;
    AdView adView;

    /**
     * Attaches callbacks to the ad that was just loaded. It must run only after mInterstitialAd is
     * set, since it calls a method on it.
     */
    void setUpInterListener()
    {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                // Starts loading a replacement right away, so one may be ready by the next fourth
                // play.
                loadInter();
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Asks the helper to load an interstitial. On success the ad is stored and given its
     * callbacks. On failure only a log line is written, and mInterstitialAd keeps whatever it
     * held.
     */
    void loadInter()
    {
        CoreHelper.loadInterAds(this, new CoreHelper.LoadInterListener() {
            @Override
            public void onInterLoad(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                setUpInterListener();
            }

            @Override
            public void onInterFailed(LoadAdError adError) {
                Log.d("TAG", "The ad failed to show: " + adError.getMessage());
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner that setupView created and added to the layout.
        adView.destroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // No reload happens while no adapter has been built yet. Later resumes of the favorites
        // screen reload the list from the database, so changes made on other screens show up.
        if (adapter != null) {
            if (isFromFavCategory) {
                getFavSounds();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before setupView and before getFavSounds' callback, because both read
        // categorySound and soundArrayList.
        getData();
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.hide();

        // The database must be open before getFavSounds, which reads its DAO.
        mDb = AppDatabase.getInstance(getApplicationContext());
        getFavSounds();
        setupView();
        loadInter();


    }

    /**
     * Loads all favorite rows off the main thread, then rebuilds the grid on the UI thread,
     * because views may only be touched there. For a normal category this builds the grid a second
     * time, now with the favorites known.
     */
    private void getFavSounds() {
        final SoundDao soundDao = mDb.soundDao();
        AppExecutors.getInstance()
                .diskIO()
                .execute(() -> {
                    favoriteList = soundDao.getAll();
                    AppExecutors.getInstance()
                            .diskIO()
                            .execute(() -> {
                                runOnUiThread(() -> {
                                    setRecyclerView();

                                });

                            });

                });


    }

    private void getData() {
        // Needs the "obj" extra holding a CategorySound as JSON; the sounds shown come from that
        // object.
        categorySound = new Gson().fromJson(getIntent().getStringExtra("obj"), CategorySound.class);
        soundArrayList = categorySound.getSounds();
        isFromFavCategory = getIntent().getBooleanExtra("fav", false);

    }

    private void setupView() {

        LinearLayout adViewHolder = findViewById(R.id.adViewHolder);

        adView = CoreHelper.getBannerAndLoad(this, AdSize.BANNER);
        adViewHolder.addView(adView);

        TextView categoryTitle = findViewById(R.id.categoryTitle);
        categoryTitle.setText(categorySound.getCategory());
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());
        rvDet = findViewById(R.id.rvDet);

        // Favorites are shown once they have been loaded from the database
        if (!isFromFavCategory) {
            setRecyclerView();

        }

    }


    /**
     * Builds a new adapter from the current fields each time it runs. Calling it again after the
     * favorites load replaces the old adapter rather than updating it.
     */
    private void setRecyclerView() {
        String json = CommonHelper.readColorsJSONFromAsset(this);
        ArrayList<BgColor> bgColors = new Gson()
                .fromJson(json, new TypeToken<List<BgColor>>() {
                }.getType());

        adapter = new DetailAdapter(soundArrayList, bgColors, categorySound.getImage(), this, categorySound.getCategory(), favoriteList, isFromFavCategory);
        adapter.setListener(() -> {
            // Adds one to the stored play count. With the check below, plays 4, 8, 12 and so on
            // show an ad.
            CommonHelper.setPlayCount(DetailActivity.this, 1);
            // Show an interstitial on every fourth play
            if (CommonHelper.getPlayCount(DetailActivity.this) % 4 == 0) {

                if (mInterstitialAd != null) {
                    mInterstitialAd.show(DetailActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }
        });
        rvDet.setAdapter(adapter);
        rvDet.setLayoutManager(new GridLayoutManager(this, 2));

    }


}
