package com.torvovex.rotatevideo;

import android.app.Activity;

// SKELETON: to be written for real
public class VideoCropActivity extends Activity {
}
