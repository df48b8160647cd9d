package com.torvovex.rotatevideo.rotate_vdeo;

import android.app.Activity;

// SKELETON: to be written for real
public class RotateVideo extends Activity {
}
