/*
 * Home screen that lists sound categories in a two-column grid, with a banner ad, a menu of links
 * and a notice dialog. onCreate parses the category list and the background colors from bundled
 * JSON, sorts the categories by name and puts a synthetic favorites entry in front. It then builds
 * the grid. Each callback from the category adapter adds to the same stored play count that the
 * detail screen uses for interstitials. The menu opens as a popup from a custom button, and its
 * item clicks go through onOptionsItemSelected, the same handler an action bar menu would use.
 */
package dev.tright.suarahantu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.tright.suarahantu.adapters.CategoryAdapter;
import dev.tright.suarahantu.helper.CommonHelper;
import dev.tright.suarahantu.helper.CoreHelper;
import dev.tright.suarahantu.models.BgColor;
import dev.tright.suarahantu.models.CategorySound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    private AdView mAdView;
    ArrayList<CategorySound> categories;
    ArrayList<BgColor> bgColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainActivity.setSystemBarDark(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        // The action bar is hidden right after it is set, so the items from onCreateOptionsMenu
        // are not shown there; the popup is the way in instead.
        actionBar.hide();
        getData();
        setupView();

    }


    /**
     * On API 23 and above, sets the light-status-bar flag on the content view, which asks for dark
     * status bar icons over a light background. Older versions are left unchanged. This call
     * replaces any other system UI flags on that view.
     */
    public static void setSystemBarDark(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = act.findViewById(android.R.id.content);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Both JSON files are read from the app's assets through CommonHelper. The categories must be
     * parsed before setupView hands them to the adapter.
     */
    private void getData() {
        String json = CommonHelper.readJSONFromAsset(this);

        categories = new Gson().fromJson(json, new TypeToken<List<CategorySound>>() {
        }.getType());

        // Names are compared ignoring case, so "apple" and "Banana" sort as a, b.
        Collections.sort(categories, new Comparator<CategorySound>() {
            @Override
            public int compare(CategorySound obj1, CategorySound obj2) {
                // A category with a null name would throw a null pointer exception here, since the
                // comparison calls a method on it.
                return obj1.getCategory().compareToIgnoreCase(obj2.getCategory());
            }
        });

        // The favorites category always comes first
        CategorySound categorySound = new CategorySound();
        categorySound.setImage("https://i.ibb.co/bbQ0FTw/fav2.png");
        categorySound.setCategory("My Favorites");
        // Uses an empty sound list rather than null. This entry is not in the JSON, so it is added
        // after sorting to stay at index 0.
        categorySound.setSounds(new ArrayList<>());
        categories.add(0, categorySound);


        String colorsJson = CommonHelper.readColorsJSONFromAsset(this);
        bgColors = new Gson().fromJson(colorsJson, new TypeToken<List<BgColor>>() {
        }.getType());

    }

    private void setupView() {


        LinearLayout adViewHolder = findViewById(R.id.adViewHolder);

        mAdView = CoreHelper.getBannerAndLoad(this, AdSize.BANNER);
        adViewHolder.addView(mAdView);

        RecyclerView rvCat = findViewById(R.id.rvCat);
        // Each callback adds one to the stored play count, the same counter DetailActivity checks
        // on every fourth play. Callbacks here therefore count toward the next interstitial there.
        CategoryAdapter adapter = new CategoryAdapter(categories, bgColors, this, () -> {

            CommonHelper.setPlayCount(MainActivity.this, 1);

        });
        rvCat.setAdapter(adapter);
        rvCat.setLayoutManager(new GridLayoutManager(this, 2));


        AppCompatImageView moreButton = findViewById(R.id.moreButton);
        moreButton.setOnClickListener(v -> {
            // A new popup is built on each click, anchored to the button, with items from the same
            // menu resource as the options menu.
            PopupMenu popup = new PopupMenu(this, moreButton);
            // Routing clicks to onOptionsItemSelected keeps one place that handles each menu item.
            popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_main, popup.getMenu());
            popup.show();
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both link items open their URL with whatever app handles ACTION_VIEW and report the
        // click as handled.
        if (id == R.id.action_privacy_policy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example"));
            startActivity(browserIntent);
            return true;
        } else if (id == R.id.action_more) {
            Intent otherApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            startActivity(otherApps);
            return true;
        } else if (id == R.id.action_dmca) {
            // Unlike the link items, this branch does not return, so the result comes from the
            // superclass.
            showDmca();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDmca() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("DMCA Notice & Credits");
        // TextUtils.concat keeps the spans of the HTML part, so the credit stays a clickable link.
        // Joining with + would turn it into plain text.
        builder.setMessage(TextUtils.concat("⪡ DMCA Notice ⪢\n\n" +
                "Sample Developer respects the intellectual property rights of others. Per the DMCA, Sample Developer will respond expeditiously to claims of copyright infringement on the Site if submitted to Sample Developer's Copyright Agent as described below. " +
                "Upon receipt of a notice alleging copyright infringement, Sample Developer will take whatever action it deems appropriate within its sole discretion," +
                " including removal of the allegedly infringing materials and termination of access for repeat infringers of copyright protected content.\n" +
                "If you believe that your intellectual property rights have been violated by Sample Developer or by a third party who has uploaded materials to our website, please provide the following information to the designated Copyright Agent listed below:\n" +
                "                            \n" +
                "A description of the copyrighted work or other intellectual property that you claim has been infringed;\n" +
                "A description of where the material that you claim is infringing is located on the Site;\n" +
                "An address, telephone number, and email address where we can contact you and, if different, an email address where the alleged infringing party, if not Sample Developer, can contact you;\n" +
                "A statement that you have a good-faith belief that the use is not authorized by the copyright owner or other intellectual property rights owner, by its agent, or by law;\n" +
                "A statement by you under penalty of perjury that the information in your notice is accurate and that you are the copyright or intellectual property owner or are authorized to act on the owner's behalf;\n" +
                "Your electronic or physical signature.\n" +
                "Sample Developer may request additional information before removing any allegedly infringing material. In the event [My Business Name] removes the allegedly infringing materials, Sample Developer will immediately notify the person responsible for posting such materials that Sample Developer removed or disabled access to the materials. Sample Developer may also provide the responsible person with your email address so that the person may respond to your allegations.\n" +
                "                            \n" +
                "» Contact our Agent at:\n" +
                "copyright-agent@mail.example\n" +
                "\n" +
                "------------------------------------------------\n" +
                "⪡ Credits ⪢\n\n" +
                "» Logo material: \n",
                Html.fromHtml("<a href='https://lovepik.com/images/png-bald.html'>Bald Png vectors by Lovepik.com</a>")

        ));

        // Cancelling only closes the dialog; nothing else happens on OK.
        builder.setPositiveButton("OK", (dialog, i) -> dialog.cancel());


        // The credit is a link, which the message view opens only with a movement method.
        ((TextView) builder.show().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }


}
