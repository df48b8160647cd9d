/*
 * Lists the videos of one folder, whose path arrives in the "folder" extra, using VideoListLoader
 * in the background and VideoAdapter for the rows. The swipe-refresh spinner is shown when the
 * loader is created and hidden when results arrive, and a pull-down forces a reload after a
 * one-second delay. A scroll listener allows pull-to-refresh only while the list sits at its very
 * top. The tool number from the "count" extra is kept in a static field that VideoAdapter reads
 * when a video is tapped.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovex.rotatevideo.R;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleFolderListActivity extends AppCompatActivity {

    public ArrayList<VideoItem> videos = new ArrayList<>();

    VideoAdapter adapter;
    ListView videoList;
    SwipeRefreshLayout swipeLayout;
    TextView folderNameView;

    String folderPath;
    private Loader videoLoader;
    /**
     * Static, so it holds the value from the most recently created instance; VideoAdapter's click
     * handler reads it.
     */
    public static int selectedTool;

    /**
     * Does nothing until onCreate has stored the loader.
     */
    public void reloadVideos() {
        if (videoLoader != null) {
            videoLoader.forceLoad();
        }
    }

    LoaderManager.LoaderCallbacks<List<VideoItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<VideoItem>>() {
        public Loader<List<VideoItem>> onCreateLoader(int id, Bundle args) {
            // Runs inside initLoader, so swipeLayout and folderPath must already be set; onCreate
            // assigns both before that call.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }

            return new VideoListLoader(getApplicationContext(), folderPath);
        }

        // Replaces the contents of the shared videos list, which the adapter also holds, then
        // hides the spinner.
        public void deliverVideos(Loader<List<VideoItem>> loader, List<VideoItem> list) {
            videos.clear();
            videos.addAll(list);
            adapter.notifyDataSetChanged();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
        public void onLoadFinished(Loader<List<VideoItem>> loader, List<VideoItem> list){
            deliverVideos(loader, list);
        }
        public void onLoaderReset(Loader<List<VideoItem>> loader){

        }
    };

    private com.google.android.gms.ads.AdView topAdView;
    private com.google.android.gms.ads.AdView bottomAdView;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_single_folder_list_video);
        TextView textview_foldername = (TextView) findViewById(R.id.textview_foldername);
        selectedTool = getIntent().getIntExtra("count", 0);
        textview_foldername.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));


        videoList = (ListView) findViewById(R.id.listview_single_folder);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted to run one second later on the main thread, and the spinner
                // is switched off right after forceLoad is requested rather than when the new data
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadVideos();
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // With no rows drawn there is no first child, so the enabled state stays as it
                // was. Enabling only when position 0 is first and its top sits at 0 keeps a
                // pull-down in the middle of the list working as a scroll.
                if(videoList.getChildAt(0) != null){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = videoList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = videoList.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                    swipeLayout.setEnabled(enable);
                }

            }
        });

        folderPath = getIntent().getStringExtra("folder");

        adapter = new VideoAdapter(SingleFolderListActivity.this, R.layout.rowforsinglefolderlist_video, videos);
        videoList.setAdapter(adapter);

        folderNameView = (TextView) findViewById(R.id.textview_foldername);


        // Without a folder extra the title falls back to "Videos"; otherwise it is the last path
        // segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
        if (folderPath != null) {
            File file = new File(folderPath);

            folderNameView.setText(file.getName());
        } else {
            folderNameView.setText("Videos");
        }

        // Loader id 0; reloadVideos then forces a fresh load on each creation.
        videoLoader = getLoaderManager().initLoader(0, null, loaderCallbacks);
        reloadVideos();

        this.topAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.topAdView.loadAd(adRequest);

        // Bottom ad
        this.bottomAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        this.bottomAdView.loadAd(adRequest1);
    }

}
