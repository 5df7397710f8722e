/*
 * Lists the device's launcher apps that the theme's bundled appfilter resource does not yet cover,
 * lets the user swipe entries away, and on the floating button writes each remaining app's icon as
 * a PNG plus an appfilter.xml snippet to external storage, zips them and hands a text summary to
 * the host activity. Loading is a chain: once storage permission is held,
 * AsyncTaskCurrentActivities parses the resource into package/activity strings and starts
 * AsyncTaskIconRequest, which fills appList and the adapter. appList is the state shared by that
 * task, the swipe handler and sendApps, which reports through TaskCallbacks. sendToSQL separately
 * posts every launcher activity's details over HTTP.
 */
package com.aldatro.icontheme.fragment;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.icontheme.ThemeApp;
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

public class IconRequestFrag extends Fragment {

    public static final String FRAG_TAG = "icon_request";
    private static final int REQUEST_CODE_STORAGE = 2;
    /**
     * Root of primary external storage, resolved once when the class is first loaded.
     */
    private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Built once at class load from three folder-name string resources read through the
     * application context, so ThemeApp must already hold its context when this class is first
     * touched.
     */
    private static final String SAVE_LOC = SD + "/" + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/" + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/" + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder) + "/files";
    /**
     * REQUEST_LOC is the request folder. SAVE_LOC is its "files" subfolder, which holds the loose
     * icons and appfilter.xml before zipping.
     */
    public static final String REQUEST_LOC = SD + "/" + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/" + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/" + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder);
    /**
     * Used both as the size of the buffered zip output stream and as the read chunk in zip_folder;
     * zipFile uses its own 1024-byte buffer.
     */
    private static final int BUFFER = 2048;
    /**
     * The apps that will be requested: filled by AsyncTaskIconRequest, shrunk by swipes, read by
     * sendApps. Because the instance is retained, it survives configuration changes.
     */
    private ArrayList<IconRequestListItems> appList = new ArrayList<>();
    RecyclerView mRecyclerView;
    IconRequestAdapter adapter;
    FloatingActionButton mFabRequest;
    public ActionMode mActionMode;
    Snackbar snack;
    /**
     * Spinner from the activity layout, not this fragment's view; shown in onViewCreated and
     * hidden once the list loads, on permission denial or when the view is destroyed.
     */
    public ProgressBar progressBar;
    //AsyncTasks
    public AsyncTaskCurrentActivities aTaskCurrentActivities;
    public AsyncTaskIconRequest aTaskIconRequest;
    public Button button;
    /**
     * Set in onAttach and cleared in onDetach, so sendApps skips its callbacks while no activity
     * is attached.
     */
    private TaskCallbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /* hold a reference to the parent activity */
        mCallbacks = (TaskCallbacks) activity;
    }

    /**
     * Starts the loading chain. Below API 23 the permission is granted at install, so the chain
     * starts at once; on a first-time grant it starts from onRequestPermissionsResult instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(FRAG_TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // On Android 6.0 and up, ask for the storage permission before loading the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            } else {
                //Permission has already been granted
                aTaskCurrentActivities = new AsyncTaskCurrentActivities();
                aTaskCurrentActivities.execute();
            }
        } else {
            //Version less than API23/Marshmallow
            aTaskCurrentActivities = new AsyncTaskCurrentActivities();
            aTaskCurrentActivities.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        /* keep this fragment instance across configuration changes */
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE_STORAGE is handled. Anything but a single GRANTED result, including an
        // empty array from an interrupted request, hides the spinner and shows a snackbar that
        // stays until Dismiss is tapped.
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    aTaskCurrentActivities = new AsyncTaskCurrentActivities();
                    aTaskCurrentActivities.execute();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    snack = Snackbar.make(getActivity().findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_INDEFINITE);
                    snack.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snack.dismiss();
                        }
                    });
                    snack.show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request_list, container, false);
    }

    /**
     * The cast below means the host must be MainActivity. The FAB and spinner are looked up in the
     * activity's hierarchy, and each FAB tap starts a new sendApps.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_request));
        mFabRequest = (FloatingActionButton) getActivity().findViewById(R.id.fab_request);
        mFabRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UX").setAction("Send Icon Request").setLabel(FRAG_TAG).build());
                sendApps sendapps = new sendApps();
                sendapps.execute();
            }
        });
        //Init ProgressBar
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Column count comes from an integer resource, so it can differ per screen configuration.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_request));
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new IconRequestAdapter(getActivity());
        // Drag directions are 0 and onMove returns false, so items can only be swiped, left or
        // right, never reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The position comes from the adapter, so appList is expected to hold the same
                // order as the adapter's list; removing the entry here keeps that app out of the
                // next sendApps run.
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
        super.onStart();
        // Sent on every start, including a return from the background, not just on first creation.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel(FRAG_TAG).build());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mActionMode is finished on detach when one is open, so it does not outlive the activity.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        mCallbacks = null;
    }

    /**
     * Resets every entry to selected, stops both loading tasks and hides this screen's UI. The FAB
     * belongs to the activity layout and outlives this view, so it is hidden and its
     * CoordinatorLayout behaviour removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        for (int i = 0; i < appList.size(); i++) {
            if (!appList.get(i).isSelected()) {
                appList.get(i).setSelected(true);
            }
        }
        if (aTaskIconRequest != null) {
            // cancel(true) interrupts the background thread and suppresses onPostExecute, so the
            // adapter and spinner are not touched after the view is gone.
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
        mFabRequest.setVisibility(View.GONE);
        ((CoordinatorLayout.LayoutParams) mFabRequest.getLayoutParams()).setBehavior(null);
    }

    /**
     * Network I/O is not allowed on the main thread on Android, so sendToSQL runs on a plain
     * background thread.
     */
    public void startSQL() {
        Thread background = new Thread(new Runnable() {
            public void run() {
                sendToSQL();
            }
        });
        background.start();
    }

    /**
     * Sends one POST per launcher activity with seven form fields. The Calendar is read once, so
     * every post carries the same date. sendData catches its own errors, so only a failure while
     * building fields, such as loading a label, stops the loop for the remaining apps.
     * getActivity() means it must run while attached.
     */
    public void sendToSQL() {
        final PackageManager pm = getActivity().getPackageManager();
        final Intent main = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(main, 0);
        if (pkgAppsList != null && !pkgAppsList.isEmpty()) {
            try {
                final int size = pkgAppsList.size();
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                // Day, abbreviated month name and four-digit year; the month name follows the
                // default locale.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                for (int x = 0; x < size; x++) {
                    ResolveInfo pkgAppsInfo = pkgAppsList.get(x);
                    // Each app gets its own seven fields: name, activity (package), class, device,
                    // version, theme and date.
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(7);
                    final String activityLabel = pkgAppsInfo.loadLabel(pm).toString();
                    final String activityPackage = pkgAppsInfo.activityInfo.packageName;
                    final String activityClass = pkgAppsInfo.activityInfo.name;
                    final String device = Build.DEVICE;
                    final String version = Build.VERSION.RELEASE;
                    final String theme_used = ThemeApp.getAppContext().getResources().getString(R.string.app_name);
                    //formattedDate holds the current date
                    final String formattedDate = df.format(c.getTime());
                    nameValuePairs.add(new BasicNameValuePair("name", activityLabel));
                    nameValuePairs.add(new BasicNameValuePair("activity", activityPackage));
                    nameValuePairs.add(new BasicNameValuePair("class", activityClass));
                    nameValuePairs.add(new BasicNameValuePair("device", device));
                    nameValuePairs.add(new BasicNameValuePair("version", version));
                    nameValuePairs.add(new BasicNameValuePair("theme", theme_used));
                    nameValuePairs.add(new BasicNameValuePair("date", formattedDate));
                    sendData(nameValuePairs); //Send data to usericons.php
                }
            } catch (Exception e) {
                Crashlytics.getInstance().core.logException(e);
            }
        }
        Log.i(FRAG_TAG, "Done!");
    }

    /**
     * A new client per call. Expect-continue is turned off so the form body goes out with the
     * headers. Only the status line is logged and the body is not read. Errors are logged, not
     * thrown, so the caller's loop goes on.
     */
    private void sendData(ArrayList<NameValuePair> nameValuePairs) {
        //http post
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
            HttpPost httppost = new HttpPost("http://www.icon-requests.example/usericons.php");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            final String response_text = response.getStatusLine().toString();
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
     * Depth first: the contents of each subdirectory are removed before the path itself. The
     * return value reflects only the final delete of path, so a missing path returns false, and so
     * does a directory whose children could not all be deleted.
     */
    public static boolean deleteDirectory(File path) {
        //recursively delete a directory and its contents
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
     * Returns false without writing anything if the input folder cannot be read or written. With
     * keepDirectoryStructure, entry names start with the folder's own name: SAVE_LOC holding
     * my_app.png gives the entry "files/my_app.png". Without it, zip_folder puts every file at the
     * archive root under its bare name. Returns true only after the stream closed without error.
     */
    public static boolean createZipFile(String inputFolderPath, boolean keepDirectoryStructure, String outZipFilePath) {
        // inputFolderPath is folder to be compressed
        // if true, we keep the directory structure
        // else if false, we compress all the files in the folder to a single zip file (zipped folder)
        // which we're going to save at outZipFilePath
        boolean returner = false;
        File file = new File(inputFolderPath);
        if (!file.canRead() || !file.canWrite()) {
            return false;
        } else {
            ZipOutputStream zip_out = null;
            try {
                // FileOutputStream creates or truncates the archive, and the parent folder must
                // already exist; sendApps creates REQUEST_LOC for this.
                zip_out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outZipFilePath), BUFFER));
                if (keepDirectoryStructure) {
                    zipFile(inputFolderPath, zip_out, "");
                } else {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        zip_folder(f, zip_out);
                    }
                }
                zip_out.close();
                returner = true;
            } catch (FileNotFoundException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (IOException e) {
                Crashlytics.getInstance().core.logException(e);
            } finally {
                // On a failure part way the archive is still open; close it so the file is released.
                if (!returner && zip_out != null) {
                    try {
                        zip_out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return returner;
    }

    /**
     * Recursive: relPath collects the names of the folders above, and a file becomes the entry
     * relPath plus its name. A missing path returns silently and an empty folder adds no entry. A
     * ZipException, such as a duplicate entry name, is logged and that file is left out instead of
     * failing the whole archive; other IOExceptions propagate to createZipFile.
     */
    public static void zipFile(String folderPath, ZipOutputStream out, String relPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return;
        }
        byte[] buf = new byte[1024];
        // list() runs before the type check; for a file it gives null, but the array is only read
        // in the directory branch.
        String[] files = folder.list();

        if (folder.isFile()) { // a single file: add it as one entry
            FileInputStream in = new FileInputStream(folder.getAbsolutePath());
            try {
                out.putNextEntry(new ZipEntry(relPath + folder.getName()));
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
            } catch (ZipException e) {
                Crashlytics.getInstance().core.logException(e);
            } finally {
                if (out != null) {
                    out.closeEntry();
                }
                if (in != null) {
                    in.close();
                }
            }
        } else if (files.length > 0) { // a directory: recurse into its entries
            for (String filePath : files) {
                zipFile(folderPath + "/" + filePath, out, relPath + folder.getName() + "/");
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator means "/x/files2" does
     * not count as inside "/x/files", and the folder is not inside itself. A label such as
     * "../other" resolves outside SAVE_LOC and gives false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * Flattens the tree: each entry is the file's bare name, whatever its depth, so two same-named
     * files in different subfolders give a duplicate entry, and its ZipException propagates to
     * createZipFile.
     */
    private static void zip_folder(File f, ZipOutputStream zout) throws IOException {
        byte[] data = new byte[BUFFER];

        if (f.isFile()) {
            ZipEntry entry = new ZipEntry(f.getName());
            zout.putNextEntry(entry);
            int count;
            BufferedInputStream instream = new BufferedInputStream(new FileInputStream(f));
            while ((count = instream.read(data, 0, BUFFER)) != -1) {
                zout.write(data, 0, count);
            }
            zout.closeEntry();
            instream.close();
        } else if (f.isDirectory()) {
            String[] flist = f.list();
            int flength = flist.length;
            for (int k = 0; k < flength; k++) {
                File fl = new File(f.getPath() + "/" + flist[k]);
                zip_folder(fl, zout);
            }
        }
    }

    /**
     * Reads the bundled appfilter resource and collects each item's component as
     * "package/activity". An IO or parse error stops parsing but returns what was collected so
     * far, while a malformed component skips only that item.
     */
    public class AsyncTaskCurrentActivities extends AsyncTask<Void, Integer, ArrayList<String>> {

        final String TAG = "CurrentActivities";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> list_activities = new ArrayList<>();
            try (InputStream stream = getActivity().getResources().openRawResource(R.raw.appfilter)) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser myparser = factory.newPullParser();
                myparser.setInput(stream, null);
                int event = myparser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName() is null for non-tag events, but it is only compared inside
                    // START_TAG, where it is set.
                    String name = myparser.getName();
                    switch (event) {
                        // Attributes are read on START_TAG, the event that holds them, whether the
                        // item element is self-closing or has a closing tag.
                        case XmlPullParser.START_TAG:
                            if (name.equals("item")) {
                                try {
                                    // split("/")[1] takes the second segment, and a component with
                                    // no slash throws ArrayIndexOutOfBoundsException, caught
                                    // below. The activity part loses its last character and the
                                    // package part its first 14, so both match the "package/name"
                                    // form built from ResolveInfo in AsyncTaskIconRequest.
                                    String tmp_act = myparser.getAttributeValue(null, "component").split("/")[1];
                                    String t_activity = tmp_act.substring(0, tmp_act.length() - 1);
                                    String tmp_pack = myparser.getAttributeValue(null, "component").split("/")[0];
                                    String t_package = tmp_pack.substring(14, tmp_pack.length());
                                    list_activities.add(t_package + "/" + t_activity);
                                } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Crashlytics.getInstance().core.logException(e);
                                    Log.d("BAD ENTRY IN APPFILTER", myparser.getAttributeValue(null, "component"));
                                }
                            }
                            break;
                    }
                    event = myparser.next();
                }
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
            return list_activities;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the main thread and chains the second task, passing the current activity as its
         * context. It runs even when the parsed list is empty, in which case every launcher app is
         * offered.
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            Log.i(TAG, "onPostExecute");
            aTaskIconRequest = new AsyncTaskIconRequest();
            aTaskIconRequest.updateActivity(getActivity(), result);
            aTaskIconRequest.execute();
        }
    }

    /**
     * updateActivity must be called before execute, since doInBackground reads mContext and
     * list_activities.
     */
    public class AsyncTaskIconRequest extends AsyncTask<Void, Integer, ArrayList<IconRequestListItems>> {

        Context mContext;
        ArrayList<String> list_activities = new ArrayList<>();
        final String TAG = "AsyncTaskIconRequest";

        public void updateActivity(Context context, ArrayList<String> list) {
            this.mContext = context;
            this.list_activities = list;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<IconRequestListItems> doInBackground(final Void... params) {
            final PackageManager pm = mContext.getPackageManager();
            final Intent main = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(main, 0);
            // Sorted case-insensitively by application label, so the list is alphabetical and
            // activities of one app sit together; labels are loaded again on each comparison.
            Collections.sort(pkgAppsList, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo r1, ResolveInfo r2) {
                    String i1 = pm.getApplicationLabel(r1.activityInfo.applicationInfo).toString();
                    String i2 = pm.getApplicationLabel(r2.activityInfo.applicationInfo).toString();
                    return i1.compareToIgnoreCase(i2);
                }
            });
            // Cleared first: the retained fragment runs this task again when its activity is
            // recreated.
            appList.clear();
            if (pkgAppsList != null && !pkgAppsList.isEmpty()) {
                for (ResolveInfo info : pkgAppsList) {
                    try {
                        // The theme's own package is never offered for request.
                        if (info.activityInfo.packageName.equals(mContext.getPackageName())) {
                            continue;
                        }
                        // An exact match on package plus "/" plus class name, so an already themed
                        // activity is skipped while other activities of the same package can still
                        // appear.
                        if (!list_activities.contains(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
                            final String activityLabel = info.loadLabel(pm).toString();
                            final String activityPackage = info.activityInfo.packageName;
                            final String activityClass = info.activityInfo.name;
                            // The application icon is used, not the activity's own icon.
                            final Drawable image = pm.getApplicationIcon(activityPackage);
                            Log.d(TAG, activityLabel);
                            IconRequestListItems App_info = new IconRequestListItems(activityLabel, activityPackage, activityClass, image, false);
                            appList.add(App_info);
                        }
                    } catch (Exception e) {
                        // An app whose label or icon cannot be read is left out; the rest are
                        // still listed.
                    }
                }
            }

            // The list returned is the fragment's appList object itself.
            return appList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Shows the loaded list, hides the spinner, shows a hint snackbar and reveals the FAB,
         * which stays hidden until now.
         */
        @Override
        protected void onPostExecute(ArrayList<IconRequestListItems> result) {
            Log.i(TAG, "onPostExecute");
            adapter.updateList(result);
            progressBar.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(mRecyclerView, getString(R.string.icon_request_message), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.primary));
            snackbar.show();
            mFabRequest.setVisibility(View.VISIBLE);
            mFabRequest.setImageResource(R.drawable.request_fab_icon);
        }
    }

    /**
     * Produces the plain-text request body: a device line, then per app its name, component and a
     * store link. As a side effect it writes the icons and appfilter.xml and zips them. It returns
     * null when a file write fails.
     */
    public class sendApps extends AsyncTask<Void, Void, StringBuilder> {

        @Override
        protected void onPreExecute() {
            // The callbacks are named after sendApps so the host activity can tell these events
            // apart.
            if (mCallbacks != null) {
                mCallbacks.onSendAppsPreExecute();
            }
        }

        @Override
        protected StringBuilder doInBackground(final Void... params) {
            // create file if needed and set file locations
            if (NetworkUtil.getNetworkState(getActivity()) == true) {
            }
            // delete old request files before every request
            File save_loc = new File(SAVE_LOC);
            File request_loc = new File(REQUEST_LOC + "/");
            // REQUEST_LOC is the parent of SAVE_LOC. Deleting it wipes the icons and zips from the
            // previous request before new ones are written.
            deleteDirectory(request_loc);
            // (Re-)Create needed files
            save_loc.mkdirs();
            request_loc.mkdirs();
            // Setup some variables
            StringBuilder sb = new StringBuilder();
            StringBuilder stringBuilderXML = new StringBuilder();
            // Counts apps whose icon step finished; with an empty appList it stays 0 and no XML or
            // zip is written.
            int amount = 0;
            Log.d(FRAG_TAG, Integer.toString(appList.size()));
            sb.append("I am using " + Build.DEVICE + " with Android version " + Build.VERSION.RELEASE + "\n\n");
            sb.append("Please add these apps to your list of request :\n\n");
            for (int i = 0; i < appList.size(); i++) {
                Log.d(FRAG_TAG, appList.get(i).getName());
                // The drawable name is the label with spaces turned into underscores, in lower
                // case: "My App" becomes "my_app", which matches the PNG written below as
                // "my_app.png".
                stringBuilderXML.append("<!-- " + appList.get(i).getName() + " -->\n" + "<item component=\"ComponentInfo{" + appList.get(i).getPkgname() + "/" + appList.get(i).getClassname() + "}\" drawable=\"" + appList.get(i).getName().replace(" ", "_").toLowerCase() + "\"/>\n");
                sb.append(appList.get(i).getName() + "\n");
                sb.append(appList.get(i).getPkgname() + "/" + appList.get(i).getClassname() + "\n");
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
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    // draw() paints into the drawable's bounds, which start empty, so without
                    // setBounds nothing would be drawn into the bitmap.
                    icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    icon.draw(new Canvas(bitmap));
                }
                try {
                    File iconFile = new File(SAVE_LOC + "/" + appList.get(i).getName().replace(" ", "_").toLowerCase() + ".png");
                    // The icon name comes from the app label, so it could contain path segments.
                    // Files are written only when their canonical path resolves under save_loc.
                    // An icon that cannot be written fails the request like appfilter.xml below.
                    if (isInsideFolder(save_loc, iconFile)) {
                        try (FileOutputStream fOut = new FileOutputStream(iconFile)) {
                            // PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.flush();
                        }
                    }
                } catch (final FileNotFoundException ignored) {
                    // A failed icon write ends the whole request with null; icons already written
                    // stay in SAVE_LOC until the next request deletes REQUEST_LOC.
                    return null;
                } catch (final IOException ignored) {
                    return null;
                }
                amount++;
            }
            if (amount != 0) { // only write and zip when there are apps
                try (FileWriter fstream = new FileWriter(SAVE_LOC + "/appfilter.xml");
                    BufferedWriter out = new BufferedWriter(fstream)) {
                    out.write(stringBuilderXML.toString());
                } catch (Exception e) {
                    // A failed XML write returns null to onSendAppsPostExecute instead of the text
                    // body, and no zip is made.
                    return null;
                }

                // The zip is named after the device and Android release, for example
                // "hammerhead-6.0.1.zip". It is placed in REQUEST_LOC, outside the folder being
                // zipped, so the archive does not include itself.
                createZipFile(SAVE_LOC, true, REQUEST_LOC + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
                // Only the loose files are removed. The zip in REQUEST_LOC stays for the callback to
                // use.
                deleteDirectory(save_loc); //  delete original folder
            }
            // Returned even with no apps, in which case it holds only the two header lines.
            return sb;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            // The result, which may be null, goes to the host only while it is attached.
            if (mCallbacks != null) {
                mCallbacks.onSendAppsPostExecute(result);
            }
        }
    }

    /**
     * Implemented by the host activity, since onAttach casts it. Both methods run on the main
     * thread: the first before any files are touched, the second with the request body or null.
     */
    public interface TaskCallbacks {
        void onSendAppsPreExecute();

        void onSendAppsPostExecute(StringBuilder result);
    }
}
