/*
 * Turns a caller-supplied list of categories into grid cells, using the item_cell layout and the
 * ViewHolder below, which DetailAdapter also uses. Each bind sets the name, picks a background
 * colour through bgColor, loads the image through Picasso and hides the favourite marker. The
 * click lambda captures the bound category and position, so what a tap sends is fixed when the
 * cell is bound.
 */
package dev.tright.suarahantu.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dev.tright.suarahantu.DetailActivity;
import dev.tright.suarahantu.R;
import dev.tright.suarahantu.models.BgColor;
import dev.tright.suarahantu.models.CategorySound;

import java.util.List;

/**
 * A cell per category. A tap runs the listener, then opens DetailActivity with the category as
 * JSON; the entry at index 0 is the favorites one.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final List<CategorySound> categories;
    private final List<BgColor> bgColors;
    private final Context context;
    /**
     * Run on every tap with no null check, so it must be non-null.
     */
    private final Runnable listener;

    public CategoryAdapter(List<CategorySound> categories, List<BgColor> bgColors, Context context, Runnable listener) {
        this.categories = categories;
        this.bgColors = bgColors;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The cell's colour, taken in turn from the list.
     */
    static int bgColor(List<BgColor> bgColors, int position) {
        // Cycles by position modulo the list size: with four colours, position 5 takes index 1. An
        // empty list divides by zero and throws, and a string Color.parseColor cannot read throws
        // IllegalArgumentException.
        return Color.parseColor(bgColors.get(position % bgColors.size()).getColor());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategorySound category = categories.get(position);
        holder.name.setText(category.getCategory());
        holder.itemView.setBackgroundColor(bgColor(bgColors, position));
        holder.fav.setVisibility(View.GONE);
        Picasso.get().load(category.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            listener.run();
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("obj", new Gson().toJson(category));
            // Only the first cell is flagged as favourites, so callers must keep that entry at
            // index 0.
            intent.putExtra("fav", position == 0);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ImageView fav;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cellImage);
            name = itemView.findViewById(R.id.cellName);
            fav = itemView.findViewById(R.id.cellFav);
        }
    }
}
