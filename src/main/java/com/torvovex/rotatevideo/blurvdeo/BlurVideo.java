package com.torvovex.rotatevideo.blurvdeo;

import android.app.Activity;

// SKELETON: to be written for real
public class BlurVideo extends Activity {
}
