package com.aldatro.asel_b.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldatro.asel_b.R;

import java.util.ArrayList;

/**
 * Adapter for an icon grid: one image per item, a tap reported with the item's position.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<IconListItems> rowItems = new ArrayList<>();
    private OnTapListener onTapListener;

    public IconAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_icons_grid_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.icon.setImageResource(rowItems.get(position).getIcon());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) {
                    onTapListener.onTapView(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    public void updateList(ArrayList<IconListItems> list) {
        rowItems = list;
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
