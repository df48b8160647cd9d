/*
 * Robolectric tests of the home screen: its twelve-tile grid, the drawer menu, and what the back
 * key does. This covers the rate dialog and the exit screen started for a result. JUnit makes a
 * new instance per test, so each test gets a freshly set up activity from the field initialisers.
 * Started intents are read back through the shadow activity, not launched.
 */
package com.torvovex.rotatevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GlideTestHelper;
import com.google.android.material.navigation.NavigationView;
import com.torvovex.rotatevideo.Mystudo.Creatons_Actvty;
import com.torvovex.rotatevideo.vdeo_lst.FolderLstVdeos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A fixed 360x800dp screen lets the grid lay out every tile, since RecyclerView has no holder for
 * an unlaid position and tile() would fail for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartActivityTest {
    private final StartActivity activity = Robolectric.setupActivity(StartActivity.class);
    private final RecyclerView grid = activity.findViewById(R.id.recyclerview_icons);

    @After
    public void tearDown() {
        GlideTestHelper.tearDown();
    }

    /**
     * Valid only for positions the grid has laid out.
     */
    private View tile(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The store page URI for this app's own package.
     */
    private String storePage() {
        return "market://details?id=" + activity.getPackageName();
    }

    @Test
    public void showsTwelveTilesAndAsksForStorage() throws Exception {
        assertEquals(12, grid.getAdapter().getItemCount());
        // The tile image loads in the background, so the test waits for its drawable before
        // checking the tile.
        TestSupport.waitUntil(() -> ((ImageView) tile(0).findViewById(R.id.ivImage)).getDrawable() != null);
        assertEquals("Rotate Video", ((TextView) tile(0).findViewById(R.id.app_text)).getText().toString());
        // Tile 8 must carry a background of its own.
        assertNotNull(tile(8).findViewById(R.id.lin_layout).getBackground());
        assertEquals(View.VISIBLE, tile(11).findViewById(R.id.creations_option_lay).getVisibility());
        // Tile 11, the creations tile, shows its own option layout and hides the common one.
        assertEquals(View.INVISIBLE, tile(11).findViewById(R.id.other_option_lay).getVisibility());
        // Storage read and write permissions are requested as soon as the screen starts.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
    }

    @Test
    public void tilesOpenTheirTools() {
        // Tiles 0 to 8 all open the folder list; the count is the position plus one, so tile 0
        // gives 1 and tile 8 gives 9.
        for (int i = 0; i < 9; i++) {
            tile(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(FolderLstVdeos.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("count", 0));
            if (i == 2 || i == 4) {
                // Tiles 2 and 4 also set the static StartActivity.folderType, to 1 and 2
                // respectively.
                assertEquals(i == 2 ? 1 : 2, StartActivity.folderType);
            }
        }
        tile(9).performClick();
        // Tile 9 opens the developer's store page, tile 10 this app's page and tile 11 the
        // creations screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("store/apps/developer?id="));
        tile(10).performClick();
        assertEquals(storePage(), shadowOf(activity).getNextStartedActivity().getDataString());
        tile(11).performClick();
        assertEquals(Creatons_Actvty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensAndItsItemsActAndCloseIt() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.menu_more, R.id.menu_rate, R.id.menu_Creations, R.id.menu_share};
        for (int item : items) {
            activity.findViewById(R.id.navigation_icon).performClick();
            // Steps the opening animation frame by frame, 16 ms of main-looper time at a time,
            // until the drawer is open or 100 steps have passed.
            for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.START); i++) {
                drawer.computeScroll();
                SystemClock.sleep(1);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            }
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            // Selects the item as a tap would; the drawer must close.
            nav.getMenu().performIdentifierAction(item, 0);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (item == R.id.menu_rate) {
                assertEquals(storePage(), next.getDataString());
            } else if (item == R.id.menu_Creations) {
                assertEquals(Creatons_Actvty.class.getName(), next.getComponent().getClassName());
            } else if (item == R.id.menu_share) {
                // Share goes through a chooser wrapping an intent whose text ends with the app's
                // package name.
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
            } else {
                // The remaining item, menu_more, opens a page about the developer.
                assertTrue(next.getDataString().contains("developer"));
            }
        }
    }

    @Test
    public void backAsksToRateThenExitScreenDecides() {
        // The first back press shows the rate dialog, not the exit screen.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.cancel).performClick();
        // Declining to rate starts the exit screen for a result.
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Ext_Actvty.class.getName(), exit.getComponent().getClassName());

        Ext_Actvty declined = Robolectric.buildActivity(Ext_Actvty.class, exit).setup().get();
        declined.findViewById(R.id.btn_exit_no).performClick();
        assertTrue(declined.isFinishing());
        // The result is delivered by hand, as the exit screen here was built apart from the start
        // activity.
        shadowOf(activity).receiveResult(exit, shadowOf(declined).getResultCode(), null);
        // Answering no leaves the start activity running.
        assertFalse(activity.isFinishing());

        Ext_Actvty confirmed = Robolectric.buildActivity(Ext_Actvty.class, exit).setup().get();
        confirmed.findViewById(R.id.btn_exit_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        shadowOf(activity).receiveResult(exit, shadowOf(confirmed).getResultCode(), null);
        // Only RESULT_OK from the exit screen finishes the start activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateNowIsRememberedAndBackThenGoesStraightToExit() {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals(storePage(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate now opens the store page and closes the home screen.
        assertTrue(activity.isFinishing());

        StartActivity again = Robolectric.setupActivity(StartActivity.class);
        again.onBackPressed();
        // The choice outlives the activity: a new instance skips the dialog on back and goes
        // straight to the exit screen, with request code 89.
        assertEquals(89, shadowOf(again).getNextStartedActivityForResult().requestCode);
    }
}
