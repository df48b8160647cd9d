package com.torvovex.rotatevideo.mute_Vdeo;

import android.app.Activity;

// SKELETON: to be written for real
public class Mute_Act extends Activity {
}
