package app.raltetia;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder {
    public TextView title;
    public ImageView icon;
    public RatingBar rating;
}
