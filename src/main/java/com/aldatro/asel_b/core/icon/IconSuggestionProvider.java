package com.aldatro.asel_b.core.icon;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Icon search suggestions over IconLoadHelper. res/xml/searchable.xml sends the typed text as the
 * selection argument of content://AUTHORITY/search_suggest_query, and a chosen suggestion comes
 * back to MainActivity as ACTION_VIEW of content://AUTHORITY/icons/ROW_ID, which is queried here.
 */
public class IconSuggestionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.aldatro.asel_b.icons";

    private static final int SUGGEST = 0;
    private static final int ICON = 1;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
        sMatcher.addURI(AUTHORITY, "icons/#", ICON);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sMatcher.match(uri)) {
            case SUGGEST:
                if (selectionArgs == null || selectionArgs.length == 0) {
                    return null;
                }
                return IconLoadHelper.getInstance(getContext()).getMatches(selectionArgs[0]);
            case ICON:
                return IconLoadHelper.getInstance(getContext()).getIcon(uri.getLastPathSegment());
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return sMatcher.match(uri) == SUGGEST ? SearchManager.SUGGEST_MIME_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
