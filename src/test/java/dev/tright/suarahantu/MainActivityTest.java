/*
 * Robolectric tests of MainActivity: the app-open ad across a trip to the background, the order of
 * the grid, what a tap sends and counts, and the menu and more-button actions. appOpenAdShown
 * tells the tests whether the ad appeared by scanning Robolectric's captured log for the line
 * AppOpenManager writes when the ad goes full screen.
 */
package dev.tright.suarahantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dev.tright.suarahantu.helper.CommonHelper;
import dev.tright.suarahantu.models.CategorySound;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws InterruptedException {
        TestSupport.setUp();
    }

    private static boolean appOpenAdShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Both the DEBUG level and the exact message must match what AppOpenManager logs.
            if (item.type == Log.DEBUG && item.msg.equals("The app open ad was shown.")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appOpenAdLoadedOnFirstStartShowsWhenTheAppComesBack() {
        // Sets up the lifecycle-process initializer provider so ProcessLifecycleOwner delivers
        // process events to AppOpenManager in this test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "dev.tright.suarahantu.lifecycle-process");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The first start only loads the ad, so nothing shows yet.
        assertFalse(appOpenAdShown());

        controller.pause().stop();
        // Waiting a second lets ProcessLifecycleOwner's delayed stop go through, so the restart
        // counts as a new foreground ON_START.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        assertTrue(appOpenAdShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void gridShowsFavoritesFirstThenCategoriesSortedIgnoringCase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (android.view.View cell : TestSupport.cells(activity.findViewById(R.id.rvCat))) {
            names.add(TestSupport.name(cell));
        }
        // Ignoring case puts burung before genderuwo before Kuntilanak; a case-sensitive sort
        // would put Kuntilanak and Pocong first.
        assertEquals(Arrays.asList("My Favorites", "burung gagak", "genderuwo", "Kuntilanak", "Pocong"), names);
        activity.finish();
    }

    @Test
    public void tapOpensDetailWithTheCategoryAndCountsThePlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rvCat = activity.findViewById(R.id.rvCat);

        // Index 2 is genderuwo in the order checked above.
        Intent intent = TestSupport.tap(activity, rvCat, 2);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        CategorySound category = new Gson().fromJson(intent.getStringExtra("obj"), CategorySound.class);
        assertEquals("genderuwo", category.getCategory());
        assertEquals("Geraman Genderuwo", category.getSounds().get(0).getName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(intent.getBooleanExtra("fav", true));
        assertTrue(TestSupport.tap(activity, rvCat, 0).getBooleanExtra("fav", false));
        // Two taps, each counted once, give two.
        assertEquals(2, CommonHelper.getPlayCount(activity));
        activity.finish();
    }

    @Test
    public void menuOpensLinksAndShowsTheDmcaNotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_privacy_policy)));
        // The privacy item starts a view of the configured policy address.
        assertEquals("https://privacy-policy.example", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.moreButton).performClick();
        // Item 1 of the more-button popup opens the developer's store page.
        TestSupport.clickPopupItem(1);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_dmca));
        // The DMCA item answers with a dialog rather than a new activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.finish();
    }
}
