/*
 * Plays the video whose path arrives in the "path" intent extra, lets the user pick an audio track
 * and a start offset, and writes a new video with that audio using a chain of ffmpeg commands.
 * Save calls trimAudio, either at once or after an interstitial closes, which cuts the audio from
 * the chosen offset. Each ffmpeg success is routed by the shared operationMode field. Mode 0 leads
 * to addAudioToVideo, mode 2 to muxMergedAudio, and mode 1 opens the share screen. When the
 * trimmed audio is shorter than the video, it is first concatenated with itself through a list
 * file. File paths pass between these steps in static fields.
 */
package com.torvovex.rotatevideo.add_Audo_to_Vdeo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.Mystudo.MediaInfo;
import com.torvovex.rotatevideo.ffmpeg.FfmpegCallback;
import com.torvovex.rotatevideo.ffmpeg.FfmpegListener;
import com.torvovex.rotatevideo.ffmpeg.FfmpegManager;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegCommandException;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegLoadException;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Formatter;

public class Add_Musc_ToVdeo extends Activity {
	/**
	 * Counts whole seconds of the picked audio, because playAudio sets its max to the duration
	 * divided by 1000.
	 */
	SeekBar audioSeekBar;
	public SeekBar videoSeekBar;
	
	MediaPlayer audioPlayer;
	TextView audioStartText;
	private TextView fileNameView;
	     
      /**
       * Holds the chosen audio start in milliseconds, taken from the audio seek bar as seconds
       * times 1000. It is reset to 0 each time the player is released.
       */
      public int audioPositionMs= 0;
      PrintWriter concatListWriter;
    /**
     * Kept so that addAudioToVideo can delete the previous concat list before it writes a new one.
     */
    String concatListPath;
	VideoView videoView;
    
    /**
     * Static so that each later ffmpeg command can read the source video path.
     */
    public static String           videoPath;
   
    /**
     * Holds the path of the trimmed audio. trimAudio writes it and addAudioToVideo reads it.
     */
    public static  String          outputPath;     
    private FfmpegManager ffmpegRunner;
    Context context = this;
    public TextView startTimeView, endTimeView;
    public static String audioPath;
    LinearLayout sliderLayout;
    ImageView smallPlayButton, clearAudioButton,saveButton,playButton;
    RelativeLayout videoContainer;
	Button addMusicButton;
	int savedPosition = 0;
	
	private InterstitialAd interstitialAd;
        private TextView loadingText;
	    private Dialog loadingDialog;
        
		/**
		 * Moves the video seek bar to the current position and reschedules itself every 300 ms,
		 * but only while the video is playing. After a pause or the end of the video, it has to be
		 * posted again, as VideoToggleListener and onPrepared do.
		 */
		public Runnable progressRunnable = new ProgressUpdater();
         class ProgressUpdater implements Runnable
          {
	     @Override
	     public void run()
	      {
            if (videoSeekBar != null) {
                videoSeekBar.setProgress(videoView.getCurrentPosition());
                // Adds 1 ms before formatting. Because formatDuration truncates to whole seconds,
                // this changes the text only at a boundary: 999 ms shows as 00:01 instead of
                // 00:00.
                startTimeView.setText(formatDuration(videoSeekBar.getProgress() + 1));
            }
            if (videoView.isPlaying()) {
                videoSeekBar.postDelayed(progressRunnable, 300);
              }
          }
           }
	
	// Get time in correct format from milliseconds
	   public static String formatTime(int millis, boolean forcePad) {
        // Minutes are not wrapped at 60. For example, 75000 ms with forcePad gives "01:15", and
        // 3725000 ms gives "62:05". This text is later passed to ffmpeg as the -ss start.
        int minutes = (((millis / 1000) / 60));
        int seconds = (((millis / 1000) - (minutes * 60)));

        String result = (forcePad && minutes < 10 ? "0" : "") + (minutes
                + ":" + (seconds < 10 ? "0" : "") + (seconds));

        return result;
       }
	//Temp directory
	public File getTempDirectory(){
	
		// Returns the File whether or not mkdirs succeeds. This path must match the temp folder
		// hard-coded in trimAudio and addAudioToVideo.
		String str = Environment.getExternalStorageDirectory().toString();
		String path = str + "/Add_Music_To_Video/temp";
		File tempDir = new File(path);
		if (tempDir.exists()) {
			return tempDir;
		} else {
			if (tempDir.mkdirs()) {
				return tempDir;
			} else {
				return tempDir;
			}
		}

	}
	
	
	   @Override
       public void onBackPressed() {
	      finish();
         } 
	   @Override
	    public void onCreate(Bundle savedInstanceState)
 {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_musc_vdeo);
	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
           AdView adView = (AdView) findViewById(R.id.adView1);
                 AdRequest adRequ = new AdRequest.Builder().build();
                 adView.loadAd(adRequ);
                 // Loads the ffmpeg binary before any command can be run.
                 initFfmpeg();
	     // Creates the temp folder that the trim and concat outputs are written into.
	     getTempDirectory();
		 
	 	addMusicButton = (Button) findViewById(R.id.add_musc);
		saveButton = (ImageView) findViewById(R.id.btSave);
		fileNameView = (TextView) findViewById(R.id.textView2);
		 
	     TextView titleView=(TextView)findViewById(R.id.onetv);
		  Typeface titleFont = Typeface.createFromAsset(getAssets(),"regular.ttf");
          titleView.setTypeface(titleFont);
		  
         videoView = (VideoView) findViewById(R.id.vedioplay);
         videoSeekBar = (SeekBar) findViewById(R.id.seekbar);
	     smallPlayButton = (ImageView) findViewById(R.id.smallplay);
	     sliderLayout = (LinearLayout) findViewById(R.id.seslinder);
           clearAudioButton = (ImageView) findViewById(R.id.kapaimageview);
          playButton = (ImageView) findViewById(R.id.playimageview); 
		   videoSeekBar = (SeekBar) findViewById(R.id.seekbar1);
		   audioSeekBar = (SeekBar) findViewById(R.id.seekbar);
		   
          videoContainer = (RelativeLayout) findViewById(R.id.videoview_addaudio_parentLayout);
          endTimeView = (TextView) findViewById(R.id.end);
         startTimeView = (TextView) findViewById(R.id.start);
         audioStartText = (TextView) findViewById(R.id.muzikbaslangictext);
      
		// The audio slider and audio play button stay hidden until onActivityResult receives a
		// picked track.
		sliderLayout.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		// Getting a music from device
		addMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 is the one that onActivityResult checks for.
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 10);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				                // When an interstitial is loaded, it is shown and the trim waits
				                // for onAdClosed. In that path, a missing audio file is skipped
				                // without the toast shown here.
				                if(interstitialAd.isLoaded())
				                   {
				                   interstitialAd.show();
				                   }
				                  else
				               {
			                   if (audioPath != null) {
		                      trimAudio();
				               } else {
					          Toast.makeText(getApplicationContext(),"please select other audio file", Toast.LENGTH_LONG).show();
				                     }
				                      if (audioPlayer != null) {
				                      audioPlayer.pause();
				                      }
				                   }
			}
		});
			clearAudioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			// Returns the screen to its no-audio state. Setting audioPath to null makes a later
			// Save show the toast instead of trimming.
			sliderLayout.setVisibility(View.INVISIBLE);
			addMusicButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			if(audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
			audioPositionMs = 0;
			}
			audioPath= null;
			}
		});
		
		  
        videoPath=getIntent().getStringExtra("path");
        //Getting default dimensions
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics screen = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(screen);
        int height = screen.heightPixels;
        int width = screen.widthPixels;
        
        
        //Play video
		 try {
		    videoView.setVideoPath(videoPath);
		    videoView.setMediaController(null);
            videoView.requestFocus();
            videoView.start();
            // Starts the progress loop for the video that is now playing.
            videoSeekBar.postDelayed(progressRunnable, 300);
           }catch(Exception e){e.printStackTrace();}
		
	    //Setting videoView size and dimensions
		 videoView.setOnPreparedListener(new PreparedLayoutListener(width));
		 
		 MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		 retriever.setDataSource(videoPath);
		 try { retriever.release(); } catch (Exception e) {e.printStackTrace();}
		 
		 //Listening to end of video playing 
	  
		  videoView.setOnCompletionListener(new PlaybackCompletionListener());
		  
		  //Listen to seekbar for seeking
	 
		  videoSeekBar.setOnSeekBarChangeListener(new VideoSeekListener());
		
		 //When we clicking the play pause button change the image 
        smallPlayButton.setOnClickListener(new VideoToggleListener());
          
        interstitialAd = new InterstitialAd(this);
   
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Trims only when audio was picked, then loads a new interstitial so that the
                    // next Save can show one again.
                    if (audioPath != null) {
                        trimAudio();

                    }
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
		
       // Shown on each ffmpeg onStart and cancelled on onFinish. It is not cancelable, so the user
       // cannot dismiss it while a command runs.
       loadingDialog = new Dialog(this);
	   loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        ImageView load = (ImageView)loadingDialog.findViewById(R.id.load);
        loadingText = (TextView)loadingDialog.findViewById(R.id.load_text );
        Typeface myTypeface;
        myTypeface = Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf");
        loadingText.setTypeface(myTypeface);
        load.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
	}
   
	class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (fromUser) {
				videoView.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}
      /**
       * Fits the video inside a square whose side is the screen width. Because targetHeight equals
       * targetWidth, the test reduces to whether the aspect ratio exceeds 1. For example, with a
       * width of 1080, a 1920x1080 video becomes 1080x607 and a 1080x1920 video becomes 607x1080.
       */
      class PreparedLayoutListener implements MediaPlayer.OnPreparedListener {
      final int targetWidth;
        PreparedLayoutListener(int targetWidth) {
        this.targetWidth = targetWidth;
         }

	       @Override
	       public void onPrepared(MediaPlayer mp) {
	       float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
           float targetHeight = targetWidth;

	       ViewGroup.LayoutParams lp = videoView.getLayoutParams();
	       if(videoProportion > targetWidth/targetHeight) { 
	       lp.width = targetWidth;
	       lp.height = (int) ((float) targetWidth / videoProportion);
	       } else { 
	       lp.width = (int) (videoProportion * (float) targetWidth);
	       lp.height = targetWidth;
	       }
	       videoView.setLayoutParams(lp);
	       videoSeekBar.setMax(videoView.getDuration());
	       endTimeView.setText(formatDuration(videoView.getDuration()));
	       smallPlayButton.setImageResource(R.drawable.ic_pause1);
	       videoSeekBar.postDelayed(progressRunnable, 300);

                // Gives the parent container the same size as the video, centered, so the two stay
                // aligned.
                FrameLayout.LayoutParams videoPlayerParameters = new FrameLayout.LayoutParams(lp.width, lp.height);
                videoPlayerParameters.gravity = Gravity.CENTER;
                videoContainer.setLayoutParams(videoPlayerParameters);
            }
        }
        class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	      @Override
	      public void onCompletion(MediaPlayer mp) {
	      smallPlayButton.setImageResource(R.drawable.ic_pllay);
	      if(mp != null)
           if(mp.isPlaying())
           mp.stop();

           }
          }
         class VideoToggleListener implements View.OnClickListener {

           @Override
	      public void onClick(View ignored) {
                    // Posts the progress loop on every tap. The runnable keeps rescheduling itself
                    // only if the video ends up playing.
                    videoSeekBar.postDelayed(progressRunnable, 300);
           if (videoView.isPlaying()) {
	       smallPlayButton.setImageResource(R.drawable.ic_pllay);
	       videoView.pause();
           } else {
	       videoView.start();
           smallPlayButton.setImageResource(R.drawable.ic_pause1);
          }
         }
        }
        //get the time format music
        public String formatDuration(int position) {
        // For example, 3725000 ms gives dur 3725, which prints "1:02:05", while 65000 ms prints
        // "01:05". Hours appear only when they are above 0.
        int dur = position / 1000;
        int seconds = dur % 60;
        int minutes = (dur / 60) % 60;
        int hours = (dur / 3600);

        Formatter mFormat = new Formatter();
        final String duration = hours > 0 ? mFormat.format("%d:%02d:%02d",hours, minutes, seconds).toString()
								: mFormat.format("%02d:%02d", minutes, seconds).toString();
		return duration;
	}
    //play audio and options
public void playAudio(String path, int startPos) {
		audioPlayer = MediaPlayer.create(context, Uri.parse(path));
		// The seek bar works in seconds: a 245300 ms track gives a max of 245. startPos is read in
		// the same unit.
		audioSeekBar.setMax(audioPlayer.getDuration()/1000);
		audioSeekBar.setProgress(startPos);
		audioPlayer.start();
		playButton.setImageResource(R.drawable.pause_new);
		
		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
					// A drag to 12 gives 12000 ms and the label "00:12". trimAudio later reads
					// that label as the trim start.
					audioPositionMs = progress*1000;
					audioStartText.setText(formatTime(audioPositionMs, true));
					// The label and offset still update when no player exists, so the chosen start
					// is kept.
					if(audioPlayer == null)
						return;
					audioPlayer.seekTo(audioPositionMs);
					audioPlayer.start();
					playButton.setImageResource(R.drawable.pause_new);
				}
			}
		});
		
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(audioPlayer != null && audioPlayer.isPlaying() == true){
						audioPlayer.pause();
						playButton.setImageResource(R.drawable.play_new);

					}else{
						if(audioPlayer == null)
							return;
						// Resuming seeks back to the chosen offset, not to where playback paused.
						audioPlayer.seekTo(audioPositionMs);
						audioPlayer.start();
						playButton.setImageResource(R.drawable.pause_new);
					}
				
			}
		});
	}
	
/**
 * The callbacks show and hide the loading dialog. onSuccess reads operationMode when it fires, so
 * the caller must set the mode before calling this method.
 */
public void runFfmpeg(String[] cmd,String taskName)
{
	ffmpegRunner = FfmpegManager.getInstance(context);

                try {
                    ffmpegRunner.execute(cmd, new FfmpegCallback() {

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onProgress(String message) {
                            super.onProgress(message);
                        }

                        @Override
                        public void onFinish() {
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onSuccess(String m) {
                            // Mode 2 means a concat just finished and the looped audio still needs
                            // muxing. Mode 1 means the final video is written. Any other value,
                            // which trimAudio sets as 0, means the trim finished.
                            if(operationMode == 2){
                                  muxMergedAudio();
        
                             }
                            else if(operationMode==1)
                            {
        					    System.out.println("Called...44444444444");
        						// Scans the output so it appears in the media store, then passes
        						// it to the share screen with delete set to false and closes this
        						// one.
        						MediaScannerConnection.scanFile(getApplicationContext(), new String[] { Add_Musc_ToVdeo.finalOutputPath }, null, null); 
        					    Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
        						intent.putExtra("path", finalOutputPath);
        						intent.putExtra("delete", false);
        						startActivity(intent);
        			            finish();
                            }
                          else
                           {
                          System.out.println("Called...1111111111");
                     	  addAudioToVideo();
                      	   }
           
                        }

                        @Override
                        public void onFailure(String message) {
                            // The same message is shown whichever step of the chain failed.
                            Toast.makeText(getApplicationContext(),"please select other audio file", Toast.LENGTH_LONG).show();
                        }

                    });
                } catch (FfmpegCommandException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }
}
/**
 * Only a load failure has its own handling: it shows the device-not-supported message, as does a
 * FfmpegLoadException thrown right away.
 */
public void initFfmpeg() {
		ffmpegRunner = FfmpegManager.getInstance(getApplicationContext());

                try {
                    ffmpegRunner.loadBinary(new FfmpegListener() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();

                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            Toast.makeText(getApplicationContext(),R.string.device_not_supported, Toast.LENGTH_LONG).show();

                        }
                    });

                } catch (FfmpegLoadException e) {
                    Toast.makeText(getApplicationContext(),R.string.device_not_supported, Toast.LENGTH_LONG).show();
                }

	}
	
    public void trimAudio() { 
		
		// Mode 0 makes the trim's success continue into addAudioToVideo.
		operationMode = 0;
		String startAudio = audioStartText.getText().toString();
		// audioPath must contain a '.', because the substring keeps the source extension, so
		// song.mp3 gives "<millis>mymusic.mp3". The stream copy with -acodec copy keeps the codec,
		// so the extension has to match.
		outputPath = Environment.getExternalStorageDirectory().toString()+ "/Add_Music_To_Video/temp/"+(System.currentTimeMillis()) + "mymusic"+ audioPath.substring(audioPath.lastIndexOf("."));
		String[] trimCommand = new String[] { "-ss", startAudio, "-i", audioPath,"-acodec", "copy",outputPath };
		
		runFfmpeg(trimCommand,"musickes");
		
	}
	 	   private  int operationMode;
        public void addAudioToVideo() { 
			
			// Set to 2 first so that a concat success goes on to muxMergedAudio. The direct-mux
			// branch overwrites it with 1.
			operationMode=2;
			
			if (outputPath != null) {
			
				// This player is created only to read the trimmed duration and is released at the
				// end.
				MediaPlayer audioMp = MediaPlayer.create(context, Uri.parse(outputPath));
	
				// Compares whole seconds. For example, a 30.8 s video and 30.2 s audio give 30 <=
				// 30, so the audio is muxed directly and -shortest cuts it.
				if (videoView.getDuration() / 1000 <= audioMp.getDuration() / 1000) {

		          finalOutputPath = Environment.getExternalStorageDirectory().toString() + "/Add_Music_To_Video/my_videom_" +System.currentTimeMillis() + ".mp4";
		
				  // Takes video from input 0 and audio from input 1 and copies both without
				  // re-encoding. -shortest ends the output at the shorter stream.
				  String[] muxCommand = new String[] {"-i", videoPath,"-i", outputPath, "-map", "0:v", "-map","1:a","-c","copy", "-shortest",finalOutputPath};
				  operationMode=1;
				  runFfmpeg(muxCommand,"videoolustur");
	
	        } else if (videoView.getDuration() / 1000 > audioMp.getDuration() / 1000) {
				if (concatListPath != null) {
					
					File concatList = new File(concatListPath);
					concatList.delete();
				}
					try {
						//Dividing the video and audio lengths
						int numberOfLoops = videoView.getDuration() / audioMp.getDuration();
						
						/*
						 * Create a text file and to write into
						 * filePath-Locating address
						 */

						concatListPath = Environment.getExternalStorageDirectory().toString() + "/Add_Music_To_Video/temp/contact.txt";
						concatListWriter = new PrintWriter(new File(concatListPath));

						for (int i = 0; i <= numberOfLoops; i++) {
							concatListWriter.write("file '" + outputPath  +"'");
							concatListWriter.println();

						}
						concatListWriter.flush();
						if (concatListWriter != null) {
								concatListWriter.close();
						}
						if (concatListPath != null) {
							mergedAudioPath = Environment.getExternalStorageDirectory().toString()+ "/Add_Music_To_Video/temp/_mergemusic"+ audioPath.substring(audioPath.lastIndexOf("."));
							// -safe 0 lets the concat demuxer accept the absolute paths in the
							// list. -y overwrites, because the merged file name is fixed.
							String[] concatCommand = new String[] { "-f", "concat","-safe","0","-i", concatListPath, "-c", "copy","-y", mergedAudioPath };
		                    runFfmpeg(concatCommand,"mergeaudio");
						
	                    }
					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}

			}
			audioMp.release();
		}
	}
	
    public static String mergedAudioPath;

    public void muxMergedAudio() {
		// Mode 1 makes this mux's success go to the share screen.
		operationMode=1;
		
		if (mergedAudioPath != null) {
			MediaPlayer audioMp = MediaPlayer.create(context, Uri.parse(mergedAudioPath));

			// The looped audio is normally the longer one, so -shortest trims it to the video. If
			// the seconds comparison still favors the video, the command below omits -shortest.
			if (videoView.getDuration() / 1000 <= audioMp.getDuration() / 1000) 
			{
				finalOutputPath = Environment.getExternalStorageDirectory().toString() + "/Add_Music_To_Video/my_videom_" + System.currentTimeMillis() + ".mp4";
		        String[] muxCommand = new String[] { "-i", videoPath, "-i",mergedAudioPath, "-map", "0:v", "-map", "1:a","-c","copy", "-shortest",finalOutputPath };
		         runFfmpeg(muxCommand,"mergemusicbirlestirme");

			} 
			else
			 {
	             finalOutputPath = Environment.getExternalStorageDirectory()+ "/Add_Music_To_Video/my_videom_" + System.currentTimeMillis() + ".mp4";
		         String[] muxCommand = new String[] { "-i", videoPath, "-i",mergedAudioPath, "-map", "0:v", "-map", "1:a","-c","copy",finalOutputPath };
		         runFfmpeg(muxCommand,"mergemusicbirlestirme");

			 } 
			audioMp.release();
	    }
    }
	     public static String finalOutputPath;
		
	    @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only results for the audio pick started with request code 10 are handled.
			if (resultCode == RESULT_OK && requestCode == 10) {
				
				// The DATA column gives a file path, which ffmpeg and MediaInfo both need.
				String[] filePathColumn = { MediaStore.Audio.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(),filePathColumn, null, null, null);
				cursor.moveToFirst();
				audioPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
				MediaInfo mediaInfo = new MediaInfo(this, audioPath);
				String audioNameText = mediaInfo.displayName;
				
				fileNameView.setText(audioNameText);
		
				sliderLayout.setVisibility(View.VISIBLE);
				addMusicButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
				
				// Drops any player for the previous track so the new one starts at offset 0.
				if(audioPlayer != null) {
				audioPlayer.release();
				audioPlayer = null;
				audioPositionMs = 0;
				}
				
				playAudio(audioPath, audioPositionMs);
			 }
		    }
	
			@Override
			protected void onPause(){
				// Releasing the player here while keeping audioPath means Save still works. The
				// audio play button then does nothing until a track is picked again.
				super.onPause();
				if(audioPlayer != null) {
				audioPlayer.release();
				audioPlayer = null;
				audioPositionMs = 0;
				}
			}
	@Override
	protected void onResume(){
		// Also runs right after onCreate, so the video starts and the pause icon is shown on every
		// return to the screen.
		super.onResume();
		videoView.start();
		smallPlayButton.setImageResource(R.drawable.ic_pause1);
	}
 }
