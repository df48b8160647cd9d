/*
 * Launches the app's launcher activity under Robolectric the way a home screen would, prints each
 * grid tile's label and each drawer item's title, then lets queued main-thread work run for about
 * a second and saves the drawn window as a PNG. The activity class is found through the package
 * manager rather than named in code, so the activity the manifest marks as launcher is the one
 * started. The fixed screen qualifiers and native graphics mode give the drawing a known size and
 * real pixels.
 */
package com.torvovex.rotatevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GlideTestHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a launcher would, on Robolectric; run by the README's start command only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Restricting the launcher intent to this package means the query below lists only this
        // app's launcher activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so with several launcher activities only that one is
        // started.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass checks the resolved class is an Activity before setup() runs it through
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                launch).setup().get();
        System.out.println("Started " + launcher.activityInfo.name);

        RecyclerView grid = activity.findViewById(R.id.recyclerview_icons);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            // A tile shows its name in one of two text views; which one is decided by whether
            // other_option_lay is visible.
            int label = tile.findViewById(R.id.other_option_lay).getVisibility() == View.VISIBLE ? R.id.app_text : R.id.creations_text;
            System.out.println("Tile " + (i + 1) + ": " + ((TextView) tile.findViewById(label)).getText());
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }

        // Twenty rounds of idling with 50 ms sleeps give background work about one second to post
        // its results to the main thread before drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under target in the working directory the test
        // runs in.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
        GlideTestHelper.tearDown();
    }
}
