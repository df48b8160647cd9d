/*
 * Shows the list of folders holding videos, loaded in the background by VideoLoader and handed to
 * FolderAdapter. The tool number from the launching intent is stored in a static field that
 * FolderAdapter forwards when a folder is opened. The activity also listens for a local
 * "Recording" broadcast and, on receiving one, finishes with RESULT_OK and the broadcast's path as
 * its result.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovex.rotatevideo.R;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class FolderLstVdeos extends AppCompatActivity {

    /**
     * Static so reloadFolders can force a rescan without an instance; it holds the loader from the
     * latest onCreate.
     */
    private static Loader loader;
    public ArrayList<FolderInfo> folders = new ArrayList<>();
    FolderAdapter adapter;
    ListView folderList;

    public static int selectedTool;

    /**
     * Each finished load replaces the whole contents of folders, the same list the adapter reads,
     * then refreshes the view.
     */
    LoaderManager.LoaderCallbacks<List<FolderInfo>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<FolderInfo>>() {
        public Loader<List<FolderInfo>> onCreateLoader(int id, Bundle args) {
            return new VideoLoader(getApplicationContext());
        }

        public void deliverFolders(Loader<List<FolderInfo>> loader, List<FolderInfo> list) {
            folders.clear();
            folders.addAll(list);
            adapter.notifyDataSetChanged();
        }
        public  void onLoadFinished(Loader<List<FolderInfo>> loader, List<FolderInfo> list){
            deliverFolders(loader, list);
        }
        public void onLoaderReset(Loader<List<FolderInfo>> loader){

        }
    };

    com.google.android.gms.ads.AdView topAdView;
    com.google.android.gms.ads.AdView bottomAdView;

    public static void reloadFolders() {
        if (loader != null) {
            loader.forceLoad();
        }
    }

    private BroadcastReceiver pathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedPath = intent.getStringExtra("path");
            finishWithPath(receivedPath);
        }
    };

    /**
     * Hands the path back to whichever screen started this one for a result, then closes; a
     * missing extra sends back a null path.
     */
    private void finishWithPath(String path){
        Intent data = new Intent();
        data.putExtra("path",path);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vdeo_folders_lst);
        // Defaults to 0 when the extra is absent.
        selectedTool= getIntent().getIntExtra("count",0);
        TextView textview_foldername = (TextView) findViewById(R.id.textview_foldername);
        textview_foldername.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));
        // reloadFolders then calls forceLoad on this loader, so a fresh scan runs each time the
        // screen is created.
        loader = FolderLstVdeos.this.getLoaderManager().initLoader(1, null, loaderCallbacks);
        reloadFolders();
        folderList = (ListView) findViewById(R.id.listview_folders);

        adapter = new FolderAdapter(FolderLstVdeos.this, R.layout.rowforlistviewfolders_video, folders);
        folderList.setAdapter(adapter);

        this.topAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.topAdView.loadAd(adRequest);

        // Bottom ad
        this.bottomAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        this.bottomAdView.loadAd(adRequest1);

        // Paired with the unregister in onDestroy; the receiver sees only the "Recording" action
        // sent through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pathReceiver, new IntentFilter("Recording"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pathReceiver);
        super.onDestroy();
    }
}
