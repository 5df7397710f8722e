/*
 * Fills a RecyclerView with one card per launcher entry from the adapter's own list, which
 * updateList replaces wholesale. Each bind sets the card's title and an installed label, and picks
 * a header colour by matching the title against string resources. Installed entries also get an
 * apply link that hands the title to Launchers.applyTheme. The card's menu either opens a market
 * page for the entry's package or starts ApplyActivity with the entry's title and installed flag.
 * Whole-card taps go to the OnTapListener, and a card animates in the first time a higher position
 * is bound.
 */
package com.aldatro.asel_b.fragment.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.asel_b.ApplyActivity;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.util.Colors;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class LauncherAdapter_Alt extends RecyclerView.Adapter<LauncherAdapter_Alt.ViewHolder> {

    /**
     * The adapter's own list, filled only through updateList; the reference is final, so the list
     * is cleared and refilled rather than swapped.
     */
    private final ArrayList<LauncherListItems_Alt> launchers;
    Context context;
    /**
     * Receives the position of a whole-card tap and is set directly or through setOnTapListener;
     * while it is null, taps do nothing.
     */
    public OnTapListener onTapListener;
    /**
     * Highest position animated so far; -1 means none yet, so the first bind at position 0
     * animates.
     */
    private int lastPosition = -1;

    /**
     * The list starts empty, so getItemCount returns 0 until updateList is called.
     */
    public LauncherAdapter_Alt(Context context) {
        this.context = context;
        launchers = new ArrayList<>();

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the XML root are not applied
        // to the card.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_launcher_list_item_alt, null);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The listener captures the position given at bind time and reports that value when the
        // card is tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) {
                    onTapListener.onTapView(position);
                }
            }
        });

        // The card background is read from the current theme's app_card_background attribute
        // through Colors.getThemeColor on every bind.
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));

        // On API 19 and lower, the card's corner radius is set to zero.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            viewHolder.cardView.setRadius(0.0f);
        }

        viewHolder.txtTitle.setText(launchers.get(position).getTitle());

        // The title is compared with each launcher string resource in turn. Entries whose resource
        // name ends in pro reuse the colour of the entry without it. A title that matches none
        // leaves the header's background as it was, which for a recycled view is the colour from
        // its previous bind.
        Resources res = context.getResources();
        if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_action))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Action));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_adw))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADW));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_adwex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADWEX));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_apex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Apex));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_atom))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Atom));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_aviate))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Aviate));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_cm12))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.CM12));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_go))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.GO));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_inspire))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Inspire));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_kk))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.KK));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_lucid))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_lucidpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_next))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Next));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_nine))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_ninepro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_nova))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nova));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_solo))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Solo));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_smart))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_smartpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_themer))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Themer));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_tsf))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.TSF));
        } else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_unicon))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Unicon));
        }

        // Installed entries show the apply link. Other entries hide it with INVISIBLE, which keeps
        // its space in the layout.
        if (launchers.get(position).getInstalled()) {
            viewHolder.txtInstalled.setText("Installed");
            viewHolder.txtApply.setVisibility(View.VISIBLE);

            viewHolder.txtApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launchers.applyTheme receives the entry's title, not its package name.
                    Launchers.applyTheme(context, launchers.get(position).getTitle());
                }
            });
        } else {
            viewHolder.txtInstalled.setText("Not Installed");
            viewHolder.txtApply.setVisibility(View.INVISIBLE);
        }

        viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the menu icon, and its items depend on the installed
                // flag: apply_menu_installed for installed entries, apply_menu otherwise.
                PopupMenu popup = new PopupMenu(context, viewHolder.imgMenu);
                if (launchers.get(position).getInstalled()) {
                    popup.getMenuInflater().inflate(R.menu.apply_menu_installed, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.apply_menu, popup.getMenu());
                }

                // The item listener is attached after show(). It is still in place before any item
                // can be picked, because both the attach and the item click run on the main
                // thread.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.download) {
                            Intent intent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("market://details?id=" + launchers.get(position).getPackagename()));
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException error) {
                                Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content), context.getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                            }

                        } else {
                            // Any other menu item starts ApplyActivity with the title under
                            // extra_name and the installed flag under extra_installed.
                            Intent intent = new Intent(context, ApplyActivity.class);
                            intent.putExtra("extra_name", launchers.get(position).getTitle());
                            intent.putExtra("extra_installed", launchers.get(position).getInstalled());
                            context.startActivity(intent);

                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
            }
        });
        setAnimation(viewHolder.cardView, position);
    }

    /**
     * A card animates only when its position exceeds lastPosition, which is then raised to that
     * position. After positions 0 to 5 are bound, rebinding 3 plays nothing, while binding 6 plays
     * the one-second bounce. updateList does not reset lastPosition.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return launchers.size();
    }

    /**
     * Looks up the card's views once per inflated item so that later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtApply;
        TextView txtInstalled;
        ImageView imgMenu;
        CardView cardView;
        View header;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.launcher_title);
            txtInstalled = (TextView) v.findViewById(R.id.launcher_installed);
            txtApply = (TextView) v.findViewById(R.id.launcher_apply);
            cardView = (CardView) v.findViewById(R.id.cardview1);
            imgMenu = (ImageView) v.findViewById(R.id.launcher_menu);
            header = v.findViewById(R.id.card_header);
        }
    }


    /**
     * Copies the given items into the adapter's own list and redraws every row. Later changes to
     * the passed list are not seen until the next call.
     */
    public void updateList(ArrayList<LauncherListItems_Alt> items) {
        launchers.clear();
        launchers.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
