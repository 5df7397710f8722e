package com.aldatro.asel_b.core.icon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.aldatro.asel_b.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The icon pack's categories, read from res/xml/drawable.xml: each <category title=".."/> starts a
 * category and each <item drawable=".."/> after it adds that drawable to it. All getters are null
 * until loadIconCategories has run.
 */
public class IconLoad {
    private static final String TAG = "IconLoad";

    private static ArrayList<String> sTitles;
    private static ArrayList<ArrayList<Integer>> sCategories;
    private static ArrayList<Integer> sIconsMisc;

    public static void loadIconCategories(Context context) {
        Resources res = context.getResources();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<ArrayList<Integer>> categories = new ArrayList<>();
        LinkedHashSet<Integer> all = new LinkedHashSet<>();

        XmlResourceParser parser = res.getXml(R.xml.drawable);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("category".equals(parser.getName())) {
                    titles.add(parser.getAttributeValue(null, "title"));
                    categories.add(new ArrayList<Integer>());
                } else if ("item".equals(parser.getName()) && !categories.isEmpty()) {
                    // Items before the first category and names with no drawable are skipped.
                    int id = res.getIdentifier(parser.getAttributeValue(null, "drawable"), "drawable", context.getPackageName());
                    if (id != 0) {
                        categories.get(categories.size() - 1).add(id);
                        all.add(id);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "drawable.xml could not be read", e);
            return;
        } finally {
            parser.close();
        }

        sTitles = titles;
        sCategories = categories;
        sIconsMisc = new ArrayList<>(all);
    }

    /** The category titles, in the order of drawable.xml. */
    public static ArrayList<String> getCategoryTitles() {
        return sTitles;
    }

    /** Each category's drawable ids, index for index with getCategoryTitles(). */
    public static ArrayList<ArrayList<Integer>> getCategoryIcons() {
        return sCategories;
    }

    /** Every icon of the pack once, in the order of drawable.xml. */
    public static ArrayList<Integer> getIconsMisc() {
        return sIconsMisc;
    }

    /** The newest icons: the first category of drawable.xml ("New"). */
    public static ArrayList<Integer> getIconsNew() {
        return sCategories == null || sCategories.isEmpty() ? null : sCategories.get(0);
    }
}
