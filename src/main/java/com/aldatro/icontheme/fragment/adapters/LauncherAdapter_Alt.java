/*
 * Shows launcher entries as cards in a RecyclerView, each with a colored header, an installed
 * state and actions to apply the theme or get the launcher. The caller fills the adapter through
 * updateList, which copies the items into the adapter's own list and refreshes every row.
 * onBindViewHolder then reads each LauncherListItems_Alt by position. Row taps go to the
 * OnTapListener set through setOnTapListener. The Apply label calls Launchers.applyTheme, and the
 * overflow menu either opens the store page for the item's package name or starts ApplyActivity.
 * Cards bounce in once per new position, tracked in lastPosition across binds.
 */
package com.aldatro.icontheme.fragment.adapters;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.util.Colors;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class LauncherAdapter_Alt extends RecyclerView.Adapter<LauncherAdapter_Alt.ViewHolder> {

    /**
     * Owned by the adapter and changed only through updateList; it starts empty, so getItemCount
     * is 0 until the first update.
     */
    private final ArrayList<LauncherListItems_Alt> launchers;
    /**
     * Used for resources, the theme color, the popup menu and starting activities from within
     * bound rows.
     */
    Context context;
    /**
     * May stay null, in which case row taps do nothing; assigned through setOnTapListener or
     * directly, since it is public.
     */
    public OnTapListener onTapListener;

    public LauncherAdapter_Alt(Context context) {
        this.context = context;
        this.launchers = new ArrayList<>();

    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_launcher_list_item_alt, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Forwards the position captured at bind time to the tap listener, ignoring the tap when
        // none is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) {
                    onTapListener.onTapView(position);
                }
            }
        });
        // Reapplied on every bind so a recycled card always gets the current theme's card
        // background.
        viewHolder.cardView.setCardBackgroundColor(
                Colors.getThemeColor(context, R.attr.app_card_background));

        // On API 19 and below the card corners are squared off by setting the radius to 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            viewHolder.cardView.setRadius( 0.0f );
        }

        viewHolder.txtTitle.setText(launchers.get(position).getTitle());
        Resources res = context.getResources();
        // The header color is chosen by comparing the title with each launcher string resource in
        // turn, and the first match wins. The pro variants reuse their base color, e.g.
        // launcher_ninepro maps to R.color.Nine. A null title throws NullPointerException here
        // because equals is called on it.
        if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_action))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Action));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_adw))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADW));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_adwex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADWEX));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_apex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Apex));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_atom))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Atom));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_aviate))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Aviate));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_cm12))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.CM12));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_go))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.GO));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_inspire))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Inspire));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_kk))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.KK));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_lucid))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_lucidpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_next))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Next));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_nine))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_ninepro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_nova))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nova));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_solo))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Solo));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_smart))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_smartpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_themer))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Themer));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_tsf))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.TSF));
        }
        else if (launchers.get(position).getTitle().equals(context.getString(R.string.launcher_unicon))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Unicon));
        }
        // getInstalled is unboxed here, so a null flag throws; installed rows show the Apply
        // label, others hide it with INVISIBLE so the layout keeps its space.
        if (launchers.get(position).getInstalled()) {
            viewHolder.txtInstalled.setText("Installed");
            viewHolder.txtApply.setVisibility(View.VISIBLE);
            viewHolder.txtApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launchers.applyTheme receives the row's title as the launcher to apply to.
                    Launchers.applyTheme(context, launchers.get(position).getTitle());
                }
            });
        } else {
            viewHolder.txtInstalled.setText("Not Installed");
            viewHolder.txtApply.setVisibility(View.INVISIBLE);
        }
        // The overflow icon builds a new PopupMenu on each click, anchored to this row's menu
        // icon.
        viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, viewHolder.imgMenu);

                // Installed rows get the apply_menu_installed menu and the rest get apply_menu, so
                // the items offered depend on the installed flag.
                if (launchers.get(position).getInstalled()) {
                    popup.getMenuInflater().inflate(R.menu.apply_menu_installed, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.apply_menu, popup.getMenu());
                }

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.download) {
                            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                                    "market://details?id=" + launchers.get(position).getPackagename()));
                            try{
                                context.startActivity(i);
                            }catch(ActivityNotFoundException e){
                                // When no activity can handle the market URI, a short Snackbar
                                // with the playstore string is shown on MainActivity.activity's
                                // content view.
                                Snackbar.make(MainActivity.activity.getWindow().getDecorView()
                                                .findViewById(android.R.id.content),
                                        context.getString(R.string.playstore),
                                        Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any other menu item starts ApplyActivity, passing the title and
                            // installed flag under the "extra_name" and "extra_installed" keys.
                            Intent i = new Intent(context, ApplyActivity.class);
                            i.putExtra("extra_name", launchers.get(position).getTitle());
                            i.putExtra("extra_installed", launchers.get(position).getInstalled());
                            context.startActivity(i);
                        }
                        // Returning true marks every menu click as handled.
                        return true;
                    }
                });

            }

        });
        // Runs last so the animation starts after the card is fully bound.
        setAnimation(viewHolder.cardView, position);
    }

    /**
     * Animates a card only when its position is higher than any seen before. For example, binding
     * 0, 1 and 2 animates each one, but scrolling back to 1 does not. lastPosition is never reset,
     * not even by updateList.
     */
    private void setAnimation(View viewToAnimate, int position) {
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
     * Copies the items into the adapter's own list, so later changes to the passed list are not
     * seen; a null list throws from addAll. notifyDataSetChanged then rebinds all rows.
     */
    public void updateList(ArrayList<LauncherListItems_Alt> list) {
        launchers.clear();
        launchers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views by id once per inflated layout, so binds avoid repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtInstalled;
        TextView txtApply;
        CardView cardView;
        ImageView imgMenu;
        View header;

        public ViewHolder(View view) {

            super(view);
            txtTitle = (TextView) view.findViewById(R.id.launcher_title);
            txtInstalled = (TextView) view.findViewById(R.id.launcher_installed);
            txtApply = (TextView) view.findViewById(R.id.launcher_apply);
            cardView = (CardView) view.findViewById(R.id.cardview1);
            imgMenu = (ImageView) view.findViewById(R.id.launcher_menu);
            header = view.findViewById(R.id.card_header);
        }
    }

    // Sets the custom tap listener
    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
