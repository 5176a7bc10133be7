package dev.tright.suarahantu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dev.tright.suarahantu.database.AppDatabase;
import dev.tright.suarahantu.database.AppExecutors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: set-up, waiting for the disk executor, grid cells, taps and popups. */
final class TestSupport {
    private static boolean picassoSet;

    /** Keeps Picasso off the network and empties the favourites, which outlive a test. */
    static void setUp() throws InterruptedException {
        if (!picassoSet) {
            picassoSet = true;
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Request request) throws IOException {
                            throw new IOException("no network in tests");
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
        }
        AppExecutors.getInstance().diskIO().execute(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        settle();
    }

    /** Lets the disk executor and the main looper run until both have nothing left. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AppExecutors.getInstance().diskIO().execute(latch::countDown);
            latch.await();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<View> cells(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            cells.add(rv.getChildAt(i));
        }
        return cells;
    }

    static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.cellName)).getText().toString();
    }

    /** Taps the cell at index and returns the intent that the tap started. */
    static Intent tap(Activity activity, RecyclerView rv, int index) {
        cells(rv).get(index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent a tap on a category of the main screen starts. */
    static Intent openCategory(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tap(main, main.findViewById(R.id.rvCat), index);
        main.finish();
        return intent;
    }

    static void clickPopupItem(int position) {
        AdapterView<?> list = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }
}
