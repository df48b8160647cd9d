/*
 * Fills a list of video folders, one row per FolderInfo, showing each folder's name and the number
 * of videos whose parent directory matches its path. Each row's count comes from a fresh
 * MediaStore scan through VideoScanner, filtered by getVideosInFolder. Tapping a row opens
 * SingleFolderListActivity for that folder and passes along the tool number held in
 * FolderLstVdeos.selectedTool. The folder list is the caller's own list, so the owner refills it
 * and calls notifyDataSetChanged to update the rows.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovex.rotatevideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends ArrayAdapter {

    public Context context;
    /**
     * Same list object passed to the constructor, so changes the activity makes to its list appear
     * here after notifyDataSetChanged.
     */
    List<FolderInfo> folders;
    private int layoutRes;
    FolderInfo selectedFolder;
    LayoutInflater inflater;
    int position;

    public FolderAdapter(Context context, int resource, List list) {
        super(context, resource, list);
        this.context = context;
        this.folders = list;
        this.layoutRes = resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FolderInfo getFolder(int i) {
        return this.folders.get(i);
    }

    class FolderViewHolder {
        RelativeLayout container;
        TextView nameText,countText;
    }


    /**
     * Rescans every video path on the device and keeps those whose parent's absolute path equals
     * folderPath exactly, setting name and path on each item; no match gives an empty list.
     * Example: "/sdcard/Movies/a.mp4" matches "/sdcard/Movies" but not "/sdcard/Movies/" or any
     * subfolder.
     */
    public List<VideoItem> getVideosInFolder(String folderPath) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        ArrayList<String> allVideos = VideoScanner.queryVideoPaths(this.context);
        for (int i = 0; i < allVideos.size(); i++) {
            File file = new File(allVideos.get(i));
            File parentFile = new File(file.getParent());
            if (parentFile.getAbsolutePath().equals(folderPath)) {
                VideoItem video = new VideoItem();
                video.setName(file.getName());
                video.setPath(allVideos.get(i));
                Log.d("keykrnaa",allVideos.get(i));
                videos.add(video);
            }
        }
        return videos;
    }

    public int getCount() {
        return this.folders.size();
    }

    public Object getItem(int i) {
        return getFolder(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FolderViewHolder folderViewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Only a new row inflates the layout, loads the typeface and caches its child views in a
        // holder; a recycled row reuses the holder stored in its tag.
        if(convertView==null)
        {
            folderViewHolder = new FolderViewHolder();
            convertView = layoutInflater.inflate(layoutRes, null, false);
            folderViewHolder.nameText = (TextView) (convertView.findViewById(R.id.tv_foldername));
            folderViewHolder.countText = (TextView) (convertView.findViewById(R.id.tv_foldercount));
            folderViewHolder.container = (RelativeLayout) (convertView.findViewById(R.id.r1_folder_name));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Malerblock-Medium.ttf");
            folderViewHolder.nameText.setTypeface(typeface);
            folderViewHolder.countText.setTypeface(typeface);
            convertView.setTag(folderViewHolder);
        }
        else{
            folderViewHolder = (FolderViewHolder) convertView.getTag();
        }
        selectedFolder = this.getFolder(position);
        File file = new File(folders.get(position).getPath());
        // The count is recomputed on every bind, so each call runs a full MediaStore query.
        List<VideoItem> videos = getVideosInFolder(selectedFolder.getPath());
        String[] videoPaths = new String[videos.size()];
        String[] fileNames = new String[videos.size()];
        for (this.position = 0; this.position < videos.size(); this.position++) {

            videoPaths[this.position] = videos.get(this.position).getPath();
            fileNames[this.position] = videos.get(this.position).getName();}
        // One video gives "(1 Video)"; any other count, zero included, gives the plural, e.g. "(3
        // Videos)".
        if(videos.size()==1&&videos.size()!=0) {
            folderViewHolder.countText.setText("("+videos.size()+" Video)");
        }
        else { folderViewHolder.countText.setText("("+videos.size()+" Videos)"); }
        if(videos.size()!=0) { folderViewHolder.nameText.setText(file.getName()); }

        // The listener is replaced on each bind and reads this row's position, so a recycled row
        // opens the folder it currently shows; the tool number travels under the "count" key.
        folderViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderPath = getFolder(position).getPath();
                Intent intent = new Intent(context, SingleFolderListActivity.class);
                intent.putExtra("folder", folderPath);
                intent.putExtra("count", FolderLstVdeos.selectedTool);
                Log.e("FilePath",""+folderPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
