/*
 * Lists the installed launcher apps that have no entry yet in the bundled appfilter resource, lets
 * the user swipe away ones they don't want, and on a button press turns the rest into a request.
 * On start, AsyncTaskCurrentActivities parses R.raw.appfilter into "package/class" strings, and
 * its onPostExecute starts AsyncTaskIconRequest, which fills the shared appList and hands it to
 * the adapter. Pressing the FAB runs sendApps: it may post every launcher app to a server on a
 * separate thread, then writes one PNG per listed app plus an appfilter.xml into a staging folder
 * and zips them. It also returns a plain-text request message to the host activity. The host must
 * implement TaskCallbacks, because onAttach casts it.
 */
package com.aldatro.asel_b.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.HttpProtocolParams;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.ThemeApp;
import com.aldatro.asel_b.core.wallpaper.NetworkUtil;
import com.aldatro.asel_b.fragment.adapters.IconRequestAdapter;
import com.aldatro.asel_b.fragment.adapters.IconRequestListItems;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the {@link TaskCallbacks}
 * interface.
 */
public class IconRequestFrag extends Fragment {

    /**
     * Used here as the log tag for the fragment's own messages.
     */
    public static final String FRAG_TAG = "icon_request";
    /**
     * Resolved once, when the class is initialized, as is every path built from it below.
     */
    private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Staging folder, "files" inside REQUEST_LOC, where sendApps writes the icons and
     * appfilter.xml before zipping. Its folder names are read from app resources during class
     * initialization, so the ThemeApp context must already be available when this class first
     * loads.
     */
    private static final String SAVE_LOC = SD + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder)
            + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder)
            + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder)
            + "/files";
    /**
     * Folder that ends up holding only the finished zip; sendApps deletes and recreates it on
     * every request.
     */
    public static final String REQUEST_LOC = SD + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder)
            + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder)
            + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder);
    /**
     * Buffer size for the zip output stream in createZipFile and for reads in zip_folder; zipFile
     * uses its own 1024-byte buffer.
     */
    private static final int BUFFER = 2048;
    /**
     * Request code matched in onRequestPermissionsResult to recognize the storage permission
     * answer.
     */
    private static final int REQUEST_CODE_STORAGE = 2;
    public Button button;
    public AsyncTaskCurrentActivities aTaskCurrentActivities;
    public ProgressBar progressBar;
    public AsyncTaskIconRequest aTaskIconRequest;
    public ActionMode mActionMode;
    FloatingActionButton mFabRequest;
    IconRequestAdapter adapter;
    RecyclerView mRecyclerView;
    Snackbar snack;
    private TaskCallbacks mCallbacks;
    /**
     * Shared list of requestable apps: AsyncTaskIconRequest fills it, swipes remove from it, and
     * sendApps reads it to build the request.
     */
    private ArrayList<IconRequestListItems> appList = new ArrayList<IconRequestListItems>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement TaskCallbacks; the
        // reference is cleared again in onDetach.
        this.mCallbacks = (TaskCallbacks) activity;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(FRAG_TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runtime permissions exist only from API 23; on older versions storage access is granted
        // at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which starts loading only if
                // access is granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);

            } else {
                aTaskCurrentActivities = new AsyncTaskCurrentActivities();
                aTaskCurrentActivities.execute();
            }
        } else {
            aTaskCurrentActivities = new AsyncTaskCurrentActivities();
            aTaskCurrentActivities.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // A retained instance keeps appList and the running tasks across configuration changes,
        // while onAttach and onViewCreated run again for the new activity.
        setRetainInstance(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE: {
                // Exactly one permission was requested, so one result is expected; an empty array,
                // as when the prompt is cancelled, falls through to the denial branch.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    aTaskCurrentActivities = new AsyncTaskCurrentActivities();
                    aTaskCurrentActivities.execute();
                } else {
                    // Without storage access no list is loaded, so the spinner is hidden and an
                    // indefinite snackbar stays up until the user dismisses it.
                    progressBar.setVisibility(View.INVISIBLE);
                    snack = Snackbar.make(getActivity().findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_INDEFINITE);
                    // Set an action on it, and a handler
                    snack.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snack.dismiss();
                        }
                    });
                    snack.show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_icon_request_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_request));
        // The FAB and the spinner belong to the activity's layout, not this fragment's view, so
        // they are looked up on the activity; onDestroyView hides the FAB again.
        mFabRequest = (FloatingActionButton) getActivity().findViewById(R.id.fab_request);
        mFabRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("Send Icon Request")
                        .setLabel("icon_request")
                        .build());
                // The sendApps task reads appList as it stands at the time of the press, after any
                // swipes.
                sendApps sendAppsTask = new sendApps();
                sendAppsTask.execute();

            }
        });
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The column count comes from a resource, so it can differ by screen configuration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_request)));
        adapter = new IconRequestAdapter(getActivity());
        // Drag directions are 0, so items can only be swiped away to the left or right, never
        // reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The same position is removed from appList and from the adapter so the list
                // sendApps reads matches what is on screen.
                appList.remove(viewHolder.getAdapterPosition());
                adapter.removeAt(viewHolder.getAdapterPosition());
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("icon_request")
                .build());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mActionMode != null) {
            mActionMode.finish();
        }

        mCallbacks = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mark every remaining item as selected
        for (int i = 0; i < appList.size(); i++) {
            if (!appList.get(i).isSelected()) {
                appList.get(i).setSelected(true);
            }
        }
        // cancel(true) interrupts the tasks; a cancelled AsyncTask does not run onPostExecute,
        // which would otherwise touch views that no longer exist.
        if (aTaskIconRequest != null) {
            aTaskIconRequest.cancel(true);
        }
        if (aTaskCurrentActivities != null) {
            aTaskCurrentActivities.cancel(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (snack != null) {
            snack.dismiss();
        }
        // The FAB lives in the activity and outlasts this view, so it is hidden and its
        // CoordinatorLayout behavior removed when the fragment's view goes away.
        mFabRequest.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mFabRequest.getLayoutParams();
        params.setBehavior(null);


    }

    /**
     * Fire and forget: nothing joins the thread, so sendApps goes on building files while the
     * posts are still being sent.
     */
    public void startSQL() {
        // Fire off a thread to do some work that we shouldn't do directly in the UI thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                sendToSQL();
            }
        });
        t.start();
    }

    /**
     * Sends one POST per launcher activity on the device, with seven form fields each. It covers
     * every installed launcher app, not only those in appList. An exception while building a post
     * stops the loop and is logged; failures inside sendData are handled there, so the loop goes
     * on.
     */
    public void sendToSQL() {
        PackageManager pm = getActivity().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(
                Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> installed = pm.queryIntentActivities(i, 0);

        if (installed != null && !installed.isEmpty()) {
            try {
                int size = installed.size();
                // The time is read once, so every post in this run carries the same date string.
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");


                // Extract the activity labels to our array from
                // the ResolveInfo list
                for (int index = 0; index < size; index++) {
                    ResolveInfo info = installed.get(index);
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                    String name = info.loadLabel(pm).toString();
                    String activityPackage = info.activityInfo.packageName;
                    String activityClass = info.activityInfo.name;
                    String device = Build.DEVICE;
                    String version = Build.VERSION.RELEASE;
                    String theme = ThemeApp.getAppContext().getResources().getString(R.string.app_name);
                    String date = df.format(c.getTime());
                    nameValuePairs.add(new BasicNameValuePair("name", name));
                    nameValuePairs.add(new BasicNameValuePair("activity", activityPackage));
                    nameValuePairs.add(new BasicNameValuePair("class", activityClass));
                    nameValuePairs.add(new BasicNameValuePair("device", device));
                    nameValuePairs.add(new BasicNameValuePair("version", version));
                    nameValuePairs.add(new BasicNameValuePair("theme", theme));
                    nameValuePairs.add(new BasicNameValuePair("date", date));
                    sendData(nameValuePairs);
                }
            } catch (Exception ex) {
                Crashlytics.getInstance().core.logException(ex);
            }
        }
        Log.i(FRAG_TAG, "Done!");
    }

    /**
     * Builds a new client for each form and posts it. Turning off Expect: 100-continue sends the
     * body in the first request without waiting for an interim response. Only the status line is
     * logged, and errors are logged rather than rethrown, so one failed post does not stop the
     * caller's loop.
     */
    private void sendData(ArrayList<NameValuePair> Data) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
            HttpPost httppost = new HttpPost("http://www.request-server.example/usericons.php");
            httppost.setEntity(new UrlEncodedFormEntity(Data));
            HttpResponse response = httpclient.execute(httppost);
            String response_text = response.getStatusLine().toString();
            Log.i("postData", response_text);
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            Log.e("log_tag", "Error:  " + e.toString());
        } finally {
            // One client per post: shutting it down releases its connection.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Deletes depth-first, so each folder is emptied before it is removed. The return value is
     * only the result of deleting the path itself: it is false when the path did not exist or the
     * folder could not be removed. Results for the entries inside are ignored.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Background job behind the FAB. It produces the request message, or null when a file cannot
     * be written, and hands either to the host through TaskCallbacks.
     */
    public class sendApps extends AsyncTask<Void, Void, StringBuilder> {

        @Override
        protected void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onSendAppsPreExecute();
            }
        }

        @Override
        protected StringBuilder doInBackground(Void... unused) {
            // The network check gates only the server posts; the icons, XML and zip are still
            // built offline.
            if (NetworkUtil.getNetworkState(getActivity())) {
                startSQL();
            }

            File save_loc = new File(SAVE_LOC);
            // SAVE_LOC lives inside REQUEST_LOC. Deleting the whole tree removes the previous zip
            // and staged icons before both folders are made again.
            File request_loc = new File(REQUEST_LOC + "/");
            deleteDirectory(request_loc);
            save_loc.mkdirs();
            request_loc.mkdirs();

            // sb collects the human-readable message; stringBuilderXML collects one appfilter
            // entry per app for appfilter.xml.
            StringBuilder sb = new StringBuilder();
            StringBuilder stringBuilderXML = new StringBuilder();
            int amount = 0;
            Log.d(FRAG_TAG, Integer.toString(appList.size()));
            // Write device and android version
            sb.append("I am using " + Build.DEVICE +
                    " with Android version " + Build.VERSION.RELEASE + "\n\n");

            sb.append("Please add these apps to your list of request :" + "\n\n");
            for (int i = 0; i < appList.size(); i++) {
                Log.d(FRAG_TAG, appList.get(i).getName());
                // For an app named "My App" with package a.b and class a.b.Main, this appends <!--
                // My App --> and then <item component="ComponentInfo{a.b/a.b.Main}"
                // drawable="my_app"/>. The same lowercased, underscored name names the PNG below,
                // so each drawable name matches its file. Two apps whose names lowercase to the
                // same string share one file, and the later icon overwrites the earlier one.
                stringBuilderXML.append("<!-- " + appList.get(i).getName() + " -->" + "\n" +
                        "<item component=\"ComponentInfo{" + appList.get(i).getPkgname() + "/" +
                        appList.get(i).getClassname() + "}\" drawable=\"" +
                        appList.get(i).getName().replace(" ", "_").toLowerCase() + "\"/>" + "\n");
                sb.append(appList.get(i).getName() + "\n");
                sb.append(appList.get(i).getPkgname()
                        + "/" + appList.get(i).getClassname() + "\n");
                sb.append("https://play.google.com/store/apps/details?id=" + appList.get(i).getPkgname() + "\n");
                sb.append("\n");
                sb.append("\n");
                // A BitmapDrawable gives its bitmap; any other icon (adaptive, vector) is drawn
                // into one of its own size.
                Drawable icon = appList.get(i).getImage();
                Bitmap bitmap;
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    // Non-bitmap drawables are rendered at their intrinsic width and height onto
                    // an ARGB_8888 canvas.
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    icon.draw(new Canvas(bitmap));
                }
                // An icon that cannot be written fails the request like appfilter.xml below.
                try (FileOutputStream fOut = new FileOutputStream(SAVE_LOC + "/"
                            + appList.get(i).getName().replace(" ", "_").toLowerCase()
                            + ".png")) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } catch (FileNotFoundException e1) {
                    return null;
                } catch (IOException e) {
                    return null;
                }
                // A failed icon write returns early, so when the loop finishes amount equals
                // appList.size(); it is zero only for an empty list.
                amount++;
            }

            // When we have selected apps let zip them
            if (amount != 0) {
                try (FileWriter fstream = new FileWriter(SAVE_LOC
                            + "/appfilter.xml");
                    BufferedWriter out = new BufferedWriter(fstream)) {
                    out.write(stringBuilderXML.toString());
                } catch (Exception e1) {
                    return null;
                }

                // The archive is named from the device and OS release, such as
                // <device>-<release>.zip. Recursive mode keeps the staging folder's own name, so
                // entries come out as files/appfilter.xml and files/<name>.png. The boolean result
                // is not checked, so staging is deleted even if zipping failed.
                createZipFile(SAVE_LOC, true, REQUEST_LOC + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
                // The staging folder is removed after zipping, so only the zip is left in
                // REQUEST_LOC.
                deleteDirectory(save_loc);

            }
            return sb;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            // Runs on the UI thread; result is null if a file write failed, and it is passed on
            // unchanged.
            if (mCallbacks != null) {
                mCallbacks.onSendAppsPostExecute(result);
            }
        }


    }

    /*
    File Path - The file path of files to be compressed
    Recursive - true if the Zip file follow the folder hierarchy, false if it put all the files into the root
    Out File Path - the path of the OutputFile
    */
    public static boolean createZipFile(String FilePathStr, boolean Recursive, String OutFile) {


        // Returns true only once the archive has been fully written and closed. It returns false
        // without creating any file when the source folder is not both readable and writable, and
        // false after any IOException, which is logged. The non-recursive branch flattens every
        // file to its bare name, so same-named files in different subfolders produce a
        // duplicate-entry ZipException, an IOException, and the result is false.
        boolean ReturnValue = false;
        File dir = new File(FilePathStr);

        ZipOutputStream zip_out = null;    // Zip Output Stream
        // Simple check to see if path is readable and writeable
        if ((!dir.canRead()) || (!dir.canWrite())) return ReturnValue;

        try {
            // Opening the output creates or truncates OutFile before any entries are added.
            zip_out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(OutFile), BUFFER));

            if (Recursive) {

                zipFile(FilePathStr, zip_out, "");

            } else {

                File[] Files = dir.listFiles();

                for (File f : Files) {
                    zip_folder(f, zip_out);
                }
            }

            // Closing writes the zip's central directory; only then is the archive complete and
            // the result set to true.
            zip_out.close();
            ReturnValue = true;

        } catch (FileNotFoundException e) {

            Crashlytics.getInstance().core.logException(e);

        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        } finally {
            // On a failure part way the archive is still open; close it so the file is released.
            if (!ReturnValue && zip_out != null) {
                try {
                    zip_out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ReturnValue;
    }

    /*
    Zip File - Recursive zip file method
    FilePath - Full path of file to be added
    out - the ZipOutputStream
    Rel path - the filepath relevant to the archive structure maintain when zipping a folder structure
   */
    public static void zipFile(String FilePath, ZipOutputStream out, String RelPath) throws IOException {
        // Adds FilePath under the RelPath prefix; a folder passes its own name as the next prefix.
        // Zipping source/files with prefix "" gives entries like files/a.png. Folders with no
        // contents add no entry. A ZipException on one file is logged and zipping goes on; other
        // IOExceptions propagate after the entry and input are closed.
        File file = new File(FilePath);
        if (file.exists()) // Can't zip a file that's not there!
        {
            byte data[] = new byte[1024]; // Input buffer
            int count;  // Input count
            // list() is read for every path but used only in the directory branch.
            String files[] = file.list(); // Contained Files in directory
            if (file.isFile())  // If file is not a Directory then zip this file
            {
                FileInputStream in = new FileInputStream(file.getAbsolutePath()); // input stream
                try {
                    ZipEntry entry = new ZipEntry(RelPath + file.getName());
                    out.putNextEntry(entry);
                    while ((count = in.read(data)) > 0) {
                        out.write(data, 0, count);
                    }

                } catch (ZipException e) // LOG
                {
                    Crashlytics.getInstance().core.logException(e);

                } finally {
                    if (out != null) out.closeEntry();
                    if (in != null) in.close();
                }

            } else if (files.length > 0) // If a folder with contents
            {
                for (String s : files) {
                    zipFile(FilePath + "/" + s, out, RelPath + file.getName() + "/");
                }
            }
        }
    }


    /*
     Zip Folder - A simple Method for recursively zipping files from a subfolder call this from the parent
     */
    private static void zip_folder(File file, ZipOutputStream zout) throws IOException {
        // Recursive flattening helper for the non-recursive mode: every file, however deep,
        // becomes an entry named only by its file name. Each file is copied in BUFFER-sized chunks
        // until read returns -1.
        byte[] data = new byte[BUFFER];
        int read;
        if (file.isFile()) {

            ZipEntry entry = new ZipEntry(file.getName());
            zout.putNextEntry(entry);
            BufferedInputStream instream = new BufferedInputStream(
                    new FileInputStream(file));
            while ((read = instream.read(data, 0, BUFFER)) != -1)
                zout.write(data, 0, read);
            zout.closeEntry();
            instream.close();
        } else if (file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0, n = list.length; i < n; i++) {
                zip_folder(new File(file.getPath() + "/" + list[i]), zout);
            }
        }
    }

    /**
     * Reads the bundled appfilter resource into a list of "package/class" strings for every item
     * entry, then starts AsyncTaskIconRequest with that list.
     */
    public class AsyncTaskCurrentActivities extends AsyncTask<Void, Integer, ArrayList<String>> {

        final String TAG = "CurrentActivities";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<String> doInBackground(Void... unused) {

            int eventType;
            String name;


            ArrayList<String> list_activities = new ArrayList<String>();
            String t_activity, t_package;
            // Get all activities from appfilter.xml - it's the one that has the info
            XmlPullParserFactory xmlFactoryObject;
            // The raw stream is closed by try-with-resources. A parse or read error ends parsing,
            // and the list collected up to that point is still returned.
            try (InputStream inputStream = getActivity().getResources().openRawResource(R.raw.appfilter)) {
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myparser = xmlFactoryObject.newPullParser();

                // A null encoding lets the parser detect the encoding from the document itself.
                myparser.setInput(inputStream, null);

                eventType = myparser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    name = myparser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.END_TAG:
                            break;

                        case XmlPullParser.START_TAG:
                            // Items are collected on the opening tag, which holds the attributes.
                            // Other tags and document events are passed over.
                            if (name.equals("item")) {
                                try {
                                    // For component "ComponentInfo{a.b/a.b.Main}", part [1] is
                                    // "a.b.Main}" and dropping its last character gives
                                    // "a.b.Main". Part [0] is "ComponentInfo{a.b", and
                                    // substring(14) skips the 14 characters of "ComponentInfo{" to
                                    // leave "a.b". The result is "a.b/a.b.Main", the same form
                                    // AsyncTaskIconRequest builds for lookup.
                                    String tmp_act = (myparser.getAttributeValue(null, "component").split("/")[1]);
                                    t_activity = tmp_act.substring(0, tmp_act.length() - 1);
                                    String tmp_pack = (myparser.getAttributeValue(null, "component").split("/")[0]);
                                    t_package = tmp_pack.substring(14, tmp_pack.length());
                                    list_activities.add(t_package + "/" + t_activity);
                                } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Crashlytics.getInstance().core.logException(e);
                                    Log.d("BAD ENTRY IN APPFILTER", (myparser.getAttributeValue(null, "component")));
                                }
                            }
                            break;
                    }
                    eventType = myparser.next();

                }
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }


            return list_activities;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs on the UI thread and only if the task was not cancelled. It chains the second task,
         * passing the current activity as its context.
         */
        @Override
        protected void onPostExecute(ArrayList<String> icons) {
            Log.i(TAG, "onPostExecute");

            aTaskIconRequest = new AsyncTaskIconRequest();
            aTaskIconRequest.updateActivity(getActivity(), icons);
            aTaskIconRequest.execute();

        }
    }

    /**
     * Builds appList from launcher activities that are neither this app's own nor already listed
     * in appfilter. updateActivity must be called before execute, because doInBackground reads
     * mContext and list_activities.
     */
    public class AsyncTaskIconRequest extends AsyncTask<Void, Integer, ArrayList<IconRequestListItems>> {
        final String TAG = "AsyncTaskIconRequest";
        Context mContext;
        ArrayList<String> list_activities = new ArrayList<String>();

        public void updateActivity(Context c, ArrayList<String> icons) {
            mContext = c;
            list_activities = icons;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<IconRequestListItems> doInBackground(Void... unused) {


            // Get the installed launcher apps that are not yet listed in appfilter.xml
            // and place them in list items

            final PackageManager packageManager = mContext.getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN).addCategory(
                    Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(i, 0);

            // Sorts case-insensitively by application label, looking the labels up again on each
            // comparison. The items themselves show the activity label from loadLabel, which can
            // differ from the sort key.
            Collections.sort(pkgAppsList, new Comparator<ResolveInfo>() {

                public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                    String o1 = packageManager.getApplicationLabel(lhs.activityInfo.applicationInfo).toString();
                    String o2 = packageManager.getApplicationLabel(rhs.activityInfo.applicationInfo).toString();
                    return o1
                            .compareToIgnoreCase(o2);
                }
            });

            // Cleared first: the retained fragment runs this task again when its activity is
            // recreated.
            appList.clear();
            if (pkgAppsList != null && !pkgAppsList.isEmpty()) {
                for (ResolveInfo resolver : pkgAppsList) {
                    try {
                        String packageName = resolver.activityInfo.packageName;
                        // This theme's own launcher activities are never offered for request.
                        if (packageName.equals(mContext.getPackageName())) {
                            continue;
                        }
                        // Matching is by exact "package/class" string, so an app listed in
                        // appfilter under a different activity of the same package still appears.
                        if (!(list_activities.contains(resolver.activityInfo.packageName + "/"
                                + resolver.activityInfo.name))) {

                            String name = resolver.loadLabel(packageManager).toString();
                            String pkgName = resolver.activityInfo.packageName;
                            String className = resolver.activityInfo.name;
                            // The icon is the application icon, not the icon of the specific
                            // activity.
                            Drawable image = packageManager.getApplicationIcon(pkgName);

                            Log.d(TAG, name);
                            IconRequestListItems App_info =
                                    new IconRequestListItems(name, pkgName, className, image, false);
                            appList.add(App_info);

                        }
                    } catch (Exception ignored) {
                        // An app whose label or icon cannot be read is left out; the rest are
                        // still listed.
                    }
                }
            }

            // Returns the shared appList itself, not a copy, so the adapter receives the same list
            // the swipe handler and sendApps use.
            return appList;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(ArrayList<IconRequestListItems> icons) {
            Log.i(TAG, "onPostExecute");
            // Runs on the UI thread after loading: it shows the list, hides the spinner, shows the
            // request hint and reveals the FAB so a request can be sent.
            adapter.updateList(icons);
            progressBar.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(mRecyclerView, getString(R.string.icon_request_message), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.primary));
            snackbar.show();
            mFabRequest.setVisibility(View.VISIBLE);
            mFabRequest.setImageResource(R.drawable.request_fab_icon);
        }
    }

    /**
     * Host activity contract for sendApps. The pre callback runs on the UI thread before any
     * background work; the post callback receives the request message, or null if the files could
     * not be written.
     */
    public interface TaskCallbacks {

        public void onSendAppsPreExecute();

        public void onSendAppsPostExecute(StringBuilder result);

    }
}
