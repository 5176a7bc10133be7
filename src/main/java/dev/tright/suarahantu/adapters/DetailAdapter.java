/*
 * Feeds CategoryAdapter's cell layout and holder in one of two modes, fixed by isFromFav at
 * construction. Category mode reads soundList and gives every cell the adapter's image and
 * category. Favourites mode reads favoriteList rows and takes the icon and category from each row.
 * In both modes isFavorite scans favoriteList, and setListener must be called before the first
 * tap.
 */
package dev.tright.suarahantu.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dev.tright.suarahantu.R;
import dev.tright.suarahantu.SoundActivity;
import dev.tright.suarahantu.database.SoundEntity;
import dev.tright.suarahantu.models.BgColor;
import dev.tright.suarahantu.models.Sound;

import java.util.List;

/**
 * A cell per sound of one category, the favourites marked, or for the favorites category a cell
 * per stored row with its own icon and category. A tap runs the listener, then opens SoundActivity.
 */
public class DetailAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final List<Sound> soundList;
    private final List<BgColor> bgColors;
    private final String image;
    private final Context context;
    private final String category;
    private final List<SoundEntity> favoriteList;
    private final boolean isFromFav;
    /**
     * Left null until setListener is called; a tap before that throws NullPointerException on run.
     */
    private Runnable listener;

    public DetailAdapter(List<Sound> soundList, List<BgColor> bgColors, String image, Context context, String category,
                         List<SoundEntity> favoriteList, boolean isFromFav) {
        this.soundList = soundList;
        this.bgColors = bgColors;
        this.image = image;
        this.context = context;
        this.category = category;
        this.favoriteList = favoriteList;
        this.isFromFav = isFromFav;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /**
     * Linear scan that matches on name only, so a sound in another category with the same name
     * also counts as a favourite.
     */
    private boolean isFavorite(String name) {
        for (SoundEntity entity : favoriteList) {
            if (entity.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.ViewHolder holder, int position) {
        Sound sound;
        String icon;
        String soundCategory;
        if (isFromFav) {
            SoundEntity entity = favoriteList.get(position);
            // Rebuilt as a Sound so both modes send SoundActivity the same JSON shape.
            sound = new Sound(entity.getName(), entity.getPath());
            icon = entity.getIcon();
            soundCategory = entity.getCategory();
        } else {
            sound = soundList.get(position);
            icon = image;
            soundCategory = category;
        }
        holder.name.setText(sound.getName());
        holder.itemView.setBackgroundColor(CategoryAdapter.bgColor(bgColors, position));
        // In favourites mode each row finds itself in the list, so the marker shows on every row.
        holder.fav.setVisibility(isFavorite(sound.getName()) ? View.VISIBLE : View.GONE);
        Picasso.get().load(icon).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            listener.run();
            Intent intent = new Intent(context, SoundActivity.class);
            // Gson writes the name field, then path, for example {"name":"Tangis
            // Kuntilanak","path":"/sounds/kuntilanak_tangis.mp3"}.
            intent.putExtra("obj", new Gson().toJson(sound));
            intent.putExtra("img", icon);
            intent.putExtra("cat", soundCategory);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list the current mode reads; soundList is not read in
        // favourites mode.
        return isFromFav ? favoriteList.size() : soundList.size();
    }
}
