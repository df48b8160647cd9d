package com.bumptech.glide;

/** Glide.tearDown() is package-private: its singleton outlives each Robolectric test. */
public final class GlideTestHelper {
    public static void tearDown() {
        // This class sits in Glide's package only to reach this call.
        Glide.tearDown();
    }
}
