/*
 * Reads the raw appfilter XML resource with a pull parser and, for every item element, derives a
 * package/activity string from its component attribute. These strings go into one static list that
 * getCurrentActivities returns. setCurrentActivities must run before the list is read. Each run
 * appends to the same list and nothing clears it, so running twice repeats entries. A malformed
 * component is logged and skipped, while an I/O or XML error ends parsing and keeps the entries
 * gathered so far.
 */
package com.aldatro.asel_b.util;

import android.content.Context;
import android.util.Log;

import com.aldatro.asel_b.R;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CurrentActivities {

    /**
     * Public and static, so all callers share it; getCurrentActivities hands back this same
     * object, not a copy.
     */
    public static ArrayList<String> list_activities = new ArrayList<>();
    static final String TAG = "CurrentActivities";

    public static void setCurrentActivities(Context context) {

        Log.i(TAG, "setCurrentActivities");

        // try-with-resources closes the raw stream whether parsing ends normally or by an
        // exception.
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.appfilter)) {

            // init pull parser
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();

            // get parser
            XmlPullParser myparser = xmlFactoryObject.newPullParser();

            // parse apps
            myparser.setInput(inputStream, null);

            // go through file
            int event = myparser.getEventType();

            // next() advances one event at a time; the loop ends at END_DOCUMENT, or earlier when
            // an exception leaves the try block.
            while (event != XmlPullParser.END_DOCUMENT) {

                // getName() can be null for events without a tag, such as text; it is dereferenced
                // only in the START_TAG case.
                String name = myparser.getName();

                // go through xml for important tags
                switch (event) {
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // Entries are taken on the opening tag of "item", the event that holds its
                    // attributes.
                    case XmlPullParser.START_TAG:

                        if (name.equals("item")) {

                            // add component and activity together to list
                            try {

                                // Takes split element 1, the text between the first and second
                                // slash, and then drops its last character. A component with no
                                // slash has no element 1 and throws
                                // ArrayIndexOutOfBoundsException.
                                String tmp_act = myparser.getAttributeValue(null,
									"component").split("/")[1];
                                String t_activity = tmp_act.substring(0, tmp_act.length() - 1);

                                String tmp_pack = myparser.getAttributeValue(null,
									"component").split("/")[0];
                                // Drops the first 14 characters of the text before the slash. A
                                // shorter part throws StringIndexOutOfBoundsException, which is
                                // caught below, so one bad entry does not stop the rest.
                                String t_package = tmp_pack.substring(14, tmp_pack.length());

                                // Rejoins the two parts with a single slash; entries keep document
                                // order.
                                list_activities.add(t_package + "/" + t_activity);

                            } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {

                                e.printStackTrace();

                                Crashlytics.getInstance().core.logException(e);

                                // something went wrong with the entry in appfilter.xml
                                Log.d("BAD ENTRY IN APPFILTER",
									myparser.getAttributeValue(null, "component"));
                            }

                        }

                        break;
                    default:
                        break;
                }

                event = myparser.next();
            }

        } catch (IOException | XmlPullParserException e) {

            e.printStackTrace();

            Crashlytics.getInstance().core.logException(e);

        }

    }

    public static ArrayList<String> getCurrentActivities() {

        return list_activities;
    }

}
