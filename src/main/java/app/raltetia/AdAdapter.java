package app.raltetia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends BaseAdapter {
    List<AdItem> items = new ArrayList<AdItem>();

    public AdAdapter(List<AdItem> items) {
        this.items = items;
    }

    public AdItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = WallActivity.createItemView(parent);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(1);
            holder.icon = (ImageView) convertView.findViewById(2);
            holder.rating = (RatingBar) convertView.findViewById(3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        items.get(position).shown = true;
        String title = items.get(position).name;
        String url = items.get(position).iconUrl;
        holder.rating.setRating(items.get(position).rating);
        holder.title.setText(title);
        ImageLoader imageLoader = new ImageLoader(parent.getContext());
        imageLoader.displayImage(url, holder.icon);
        return convertView;
    }
}
