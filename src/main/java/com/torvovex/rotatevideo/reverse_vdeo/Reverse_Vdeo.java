package com.torvovex.rotatevideo.reverse_vdeo;

import android.app.Activity;

// SKELETON: to be written for real
public class Reverse_Vdeo extends Activity {
}
