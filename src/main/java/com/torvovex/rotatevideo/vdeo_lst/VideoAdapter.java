/*
 * Binds each video of one folder to a card row showing thumbnail, name, size and play length, and
 * turns a tap on the card into the launch of the tool screen matching
 * SingleFolderListActivity.selectedTool. Play length is read from the file's metadata on each bind
 * through MediaMetadataRetriever and formatted by formatDuration. Thumbnails come from Glide using
 * the file path. The list is the activity's own videos list, refilled by that activity's loader
 * callbacks.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.VideoCropActivity;
import com.torvovex.rotatevideo.add_Audo_to_Vdeo.Add_Musc_ToVdeo;
import com.torvovex.rotatevideo.blurvdeo.BlurVideo;
import com.torvovex.rotatevideo.compressor.CompressVideo;
import com.torvovex.rotatevideo.mute_Vdeo.Mute_Act;
import com.torvovex.rotatevideo.reverse_vdeo.Reverse_Vdeo;
import com.torvovex.rotatevideo.rotate_vdeo.RotateVideo;
import com.torvovex.rotatevideo.trmmer.VideoTrimActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoItem> {

    /**
     * Static, so it refers to the list of the most recently built adapter.
     */
    static List<VideoItem> videos;
    Typeface typeface;
    public SingleFolderListActivity activity;

    private int layoutRes;
    private String selectedPath;
    /**
     * Static, and replaced by a new empty list on every construction.
     */
    public static ArrayList<String> selectedPaths;
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public VideoAdapter(SingleFolderListActivity activity, int resource, List<VideoItem> list) {
        super(activity, resource, list);
        this.activity = activity;
        this.layoutRes = resource;
        this.videos = list;
        this.selectedPaths = new ArrayList<>();
        this.selectedPaths.clear();
        // Loaded once per adapter and shared by all rows.
        typeface = Typeface.createFromAsset(activity.getAssets(), "Malerblock-Medium.ttf");
    }

    /**
     * Turns milliseconds into "m:ss", or into "h:mm:ss" once there is at least one hour; minutes
     * are zero-padded only when hours are shown, while seconds always are. Example: 3,725,000
     * gives h=1, m=2, s=5 and so "1:02:05"; 65,000 gives "1:05"; 0 gives "0:00".
     */
    public static String formatDuration(long duration) {
        String sDuration = "";
        long h = duration / 3600000;
        long m = (duration - (3600000 * h)) / 60000;
        long s = (duration - ((3600000 * h) + (60000 * m))) / 1000;
        if (h > 0) {
            sDuration = String.valueOf(h) + ":" + (m < 10 ? "0" : "");
        }
        if (s < 10) {
            sDuration = sDuration + m + ":0" + s;
        } else {
            sDuration = sDuration + m + ":" + s;
        }
        return sDuration;
    }

    /**
     * The duration metadata is in milliseconds. When the file cannot be opened or has no duration,
     * setDataSource or Long.parseLong throws and the text is cleared, so a recycled row never
     * keeps an old value; the retriever is released in every case.
     */
    private void showDuration(TextView tv_duration, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            tv_duration.setText(formatDuration(Long.parseLong(time)));
        } catch (Exception e) {
            tv_duration.setText("");
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"StaticFieldLeak", "DefaultLocale"})
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = null;
        final VideoViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder; a recycled row
        // takes the holder from its tag.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(layoutRes, null);
            holder = new VideoViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_video);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.cardView = (CardView) convertView.findViewById(R.id.rl_main);
            convertView.setTag(holder);

        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        final VideoItem video = getItem(position);
        File videoFile = new File(video.getPath());
        // Runs synchronously inside getView, so every bind opens the file to read its metadata.
        showDuration(holder.durationView, videoFile);

        // Clearing the image for a missing file stops a recycled row from showing the previous
        // video's thumbnail; thumbnail(0.1f) first shows a tenth-size preview.
        if (videoFile.exists()) {
            Glide.with(activity).load(videoFile.getAbsolutePath()).thumbnail(0.1f).into(holder.thumbnail);
        } else {
            Glide.clear(holder.thumbnail);
        }


        holder.nameView.setText(video.getName());
        holder.sizeView.setText(video.getSize());

        holder.nameView.setTypeface(typeface);
        holder.sizeView.setTypeface(typeface);
        holder.durationView.setTypeface(typeface);
        // The listener is set anew on each bind, so it captures this row's VideoItem. Each tool
        // number from 1 to 9 picks one target activity, and the path goes under the key that
        // activity expects; any other value, such as the default 0, makes the tap do nothing.
        // Every start carries FLAG_ACTIVITY_NEW_TASK.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPath = video.getPath();
                if (SingleFolderListActivity.selectedTool==1) {
                    Intent intent1 = new Intent(activity, RotateVideo.class);
                    intent1.putExtra("path", video.getPath());
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==2) {
                    Intent intent1 = new Intent(activity, VideoCropActivity.class);
                    intent1.putExtra("VIDEO_CROP_INPUT_PATH", selectedPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==3) {
                    // Derives the bare file name: "/sdcard/Movies/clip.mp4" becomes "clip.mp4" and
                    // then "clip". The name must contain a dot, since a lastIndexOf('.') of -1
                    // makes substring throw.
                    String name=selectedPath;
                    final String outPutName=name.substring(name.lastIndexOf("/")+1);
                    final String finalOutputName=outPutName.substring(0,outPutName.lastIndexOf('.'));
                    Intent intent1 = new Intent(activity, VideoTrimActivity.class);
                    intent1.putExtra("VideoPath", selectedPath);
                    intent1.putExtra("videoname", finalOutputName);
                    // Tools 3 and 5 open the same trim screen and differ only in this "cutter"
                    // flag, true here and false for tool 5.
                    intent1.putExtra("cutter", true);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);

                }
                if (SingleFolderListActivity.selectedTool==4) {
                    Intent intent1 = new Intent(activity, CompressVideo.class);
                    intent1.putExtra("path", selectedPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);

                }
                if (SingleFolderListActivity.selectedTool==5) {
                    String name=selectedPath;
                    final String outPutName=name.substring(name.lastIndexOf("/")+1);
                    // Same bare-name derivation as tool 3, with the same need for a dot.
                    final String finalOutputName=outPutName.substring(0,outPutName.lastIndexOf('.'));
                    Intent intent1 = new Intent(activity, VideoTrimActivity.class);
                    intent1.putExtra("VideoPath", selectedPath);
                    intent1.putExtra("videoname", finalOutputName);
                    intent1.putExtra("cutter", false);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==6) {
                    Intent intent1 = new Intent(activity, Add_Musc_ToVdeo.class);
                    String videoPath = video.getPath();
                    intent1.putExtra("path", videoPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==7) {
                    Intent intent1 = new Intent(activity, BlurVideo.class);
                    String videoPath = video.getPath();
                    intent1.putExtra("path", videoPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==8) {
                    Intent intent1 = new Intent(activity, Mute_Act.class);
                    intent1.putExtra("path", selectedPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
                if (SingleFolderListActivity.selectedTool==9) {
                    Intent intent1 = new Intent(activity, Reverse_Vdeo.class);
                    intent1.putExtra("path", selectedPath);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                }
            }
        });


        return convertView;
    }

    private class VideoViewHolder {
        CardView cardView;
        ImageView thumbnail;
        TextView nameView, durationView, sizeView;
    }
}
