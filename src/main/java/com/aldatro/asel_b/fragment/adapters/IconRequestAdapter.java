package com.aldatro.asel_b.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.asel_b.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the icon request list. Each card shows an app's icon and name.
 */
public class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.ViewHolder> {

    /**
     * A copy of the caller's list: the fragment removes a swiped item from its own list and then
     * calls removeAt, so sharing one list would drop two items.
     */
    private final ArrayList<IconRequestListItems> appList = new ArrayList<>();
    Context context;

    public IconRequestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_icon_request_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.txtName.setText(appList.get(position).getName());
        viewHolder.imgIcon.setImageDrawable(appList.get(position).getImage());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public void updateList(ArrayList<IconRequestListItems> list) {
        appList.clear();
        appList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        appList.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtName;

        public ViewHolder(View v) {
            super(v);
            imgIcon = (ImageView) v.findViewById(R.id.request_icon);
            txtName = (TextView) v.findViewById(R.id.request_name);
        }
    }
}
