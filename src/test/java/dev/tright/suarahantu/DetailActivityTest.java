/*
 * Robolectric tests of DetailActivity, opened through TestSupport.openCategory, where index 0 is
 * the favourites entry and 3 is Kuntilanak in the sorted grid. Favourite rows go into the real
 * Room database through the single-thread disk executor, and TestSupport.settle is called before
 * anything is read. The tests cover the favourite marker, favourites mode with its refresh on
 * resume, and the interstitial that every fourth counted tap replaces.
 */
package dev.tright.suarahantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import dev.tright.suarahantu.database.AppDatabase;
import dev.tright.suarahantu.database.AppExecutors;
import dev.tright.suarahantu.database.SoundEntity;
import dev.tright.suarahantu.helper.CoreHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws InterruptedException {
        TestSupport.setUp();
    }

    /**
     * Room, built without main-thread queries, refuses work on the main thread, so the insert runs
     * on the disk executor.
     */
    private static void store(SoundEntity entity) throws InterruptedException {
        AppExecutors.getInstance().diskIO().execute(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).soundDao().insertAll(entity));
        TestSupport.settle();
    }

    @Test
    public void categoryListsItsSoundsWithTheFavoritesMarked() throws InterruptedException {
        // Its icon is never shown here, because category mode uses the category image instead.
        store(new SoundEntity("Tawa Kuntilanak", "/sounds/kuntilanak_tawa.mp3", "icon", "Kuntilanak"));
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, TestSupport.openCategory(3)).setup().get();
        TestSupport.settle();

        List<View> cells = TestSupport.cells(activity.rvDet);
        assertEquals(2, cells.size());
        assertEquals("Tawa Kuntilanak", TestSupport.name(cells.get(0)));
        // Marked because the stored row has the same name; the second sound has no row.
        assertEquals(View.VISIBLE, cells.get(0).findViewById(R.id.cellFav).getVisibility());
        assertEquals("Tangis Kuntilanak", TestSupport.name(cells.get(1)));
        assertEquals(View.GONE, cells.get(1).findViewById(R.id.cellFav).getVisibility());

        Intent intent = TestSupport.tap(activity, activity.rvDet, 1);
        assertEquals(SoundActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"name\":\"Tangis Kuntilanak\",\"path\":\"/sounds/kuntilanak_tangis.mp3\"}", intent.getStringExtra("obj"));
        // img carries the category image rather than the stored row's icon.
        assertEquals("file:///android_asset/images/kuntilanak.png", intent.getStringExtra("img"));
        assertEquals("Kuntilanak", intent.getStringExtra("cat"));
        activity.finish();
    }

    @Test
    public void favoritesShowTheStoredRowsAndPickUpChangesOnResume() throws InterruptedException {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, TestSupport.openCategory(0)).setup();
        DetailActivity activity = controller.get();
        TestSupport.settle();
        // No row is stored yet, so favourites mode shows no cells.
        assertEquals(0, TestSupport.cells(activity.rvDet).size());

        // The row is stored while the screen is paused, so it shows after resume only if the
        // activity reloads the list there.
        controller.pause();
        store(new SoundEntity("Gagak Malam", "/sounds/gagak_malam.mp3", "file:///android_asset/images/gagak.png", "burung gagak"));
        controller.resume();
        TestSupport.settle();

        List<View> cells = TestSupport.cells(activity.rvDet);
        assertEquals(1, cells.size());
        assertEquals("Gagak Malam", TestSupport.name(cells.get(0)));
        Intent intent = TestSupport.tap(activity, activity.rvDet, 0);
        // Both extras come from the stored row, not from a category.
        assertEquals("file:///android_asset/images/gagak.png", intent.getStringExtra("img"));
        assertEquals("burung gagak", intent.getStringExtra("cat"));
        controller.pause().stop().destroy();
    }

    @Test
    public void everyFourthCountedTapShowsTheInterstitial() throws InterruptedException {
        // The tap on the main screen is the first counted play.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, TestSupport.openCategory(1)).setup().get();
        TestSupport.settle();
        InterstitialAd loaded = activity.mInterstitialAd;
        assertNotNull(loaded);

        TestSupport.tap(activity, activity.rvDet, 0);
        TestSupport.tap(activity, activity.rvDet, 1);
        // Counted plays two and three keep the loaded ad.
        assertSame(loaded, activity.mInterstitialAd);

        TestSupport.tap(activity, activity.rvDet, 0);
        TestSupport.settle();
        // The fourth counted play shows the ad, and a new one takes its place.
        assertNotSame(loaded, activity.mInterstitialAd);
        assertNotNull(activity.mInterstitialAd);
        // getInter hands out the ad that its previous call loaded.
        CoreHelper.getInter(activity);
        TestSupport.settle();
        assertNotNull(CoreHelper.getInter(activity));
        activity.finish();
    }
}
