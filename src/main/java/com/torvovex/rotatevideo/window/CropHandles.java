package com.torvovex.rotatevideo.window;

// SKELETON: to be written for real
public class CropHandles {
    public enum CropHandle {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }
}
