package com.aldatro.asel_b.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.asel_b.R;
import com.aldatro.asel_b.util.Colors;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the launcher cards of LauncherFrag: each card shows the launcher's card
 * icon, its title and whether it is installed.
 */
public class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.ViewHolder> {

    /**
     * Receives the tapped card and its position in the list given to updateList.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final ArrayList<LauncherListItems> launchers = new ArrayList<>();
    Context context;
    private OnItemClickListener onItemClickListener;

    public LauncherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_launcher_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        LauncherListItems item = launchers.get(position);
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));
        viewHolder.imgIcon.setImageResource(item.getIcon());
        viewHolder.txtTitle.setText(item.getTitle());
        viewHolder.txtInstalled.setText(Boolean.TRUE.equals(item.getInstalled()) ? R.string.installed : R.string.notinstalled);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return launchers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtInstalled;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.launcher_card);
            imgIcon = (ImageView) v.findViewById(R.id.launcher_icon);
            txtTitle = (TextView) v.findViewById(R.id.launcher_title);
            txtInstalled = (TextView) v.findViewById(R.id.launcher_installed);
        }
    }

    /**
     * Copies the items, so later changes to the caller's list do not reach the adapter.
     */
    public void updateList(ArrayList<LauncherListItems> items) {
        launchers.clear();
        launchers.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
