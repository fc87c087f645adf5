/*
 * Shows categories as a row of chips, marking and colouring each from its Category's selection
 * flag, and reports a tapped chip with its position to the ChooseCategory owner. The adapter keeps
 * the caller's list reference and never changes any flag itself, so a new selection appears only
 * after the owner changes the flags and the rows are bound again.
 */
package com.jalvonex.fitnesswallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonex.fitnesswallpaper.R;
import com.jalvonex.fitnesswallpaper.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Category> categoryList;
    private final ChooseCategory chooseCategory;

    public CategoryAdapter(Context context, ArrayList<Category> categoryList, ChooseCategory chooseCategory) {
        this.context = context;
        this.categoryList = categoryList;
        this.chooseCategory = chooseCategory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.tvCategory.setText(category.getName());
        // Selected view state mirrors the flag, and HomeTest reads it back; the background colour
        // is set separately from the same flag.
        holder.tvCategory.setSelected(category.getIsSelected());
        holder.tvCategory.setBackgroundColor(ContextCompat.getColor(context,
                category.getIsSelected() ? R.color.chipSelected : R.color.chipNormal));
        // The position doubles as the index into HomeFragment's allWallpapers, which lines up
        // with the category list.
        holder.tvCategory.setOnClickListener(v -> chooseCategory.getSelectedCategory(category, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCategory;

        ViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }

    /**
     * Receives each chip tap; the second argument is the adapter position at the moment of the
     * tap.
     */
    public interface ChooseCategory {
        void getSelectedCategory(Category category, int allWallpapersIndex);
    }
}
