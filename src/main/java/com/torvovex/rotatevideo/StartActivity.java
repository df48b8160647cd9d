/*
 * Builds the app's start screen: a three-column grid of twelve option tiles, a navigation drawer,
 * two banner ads, an interstitial ad and a rate-or-exit flow on back press. Tapping a tile stores
 * its position in selectedOption, then either shows a loaded interstitial or opens the target
 * screen at once. When the interstitial closes, its listener reads selectedOption to open the same
 * screen the tap would have opened, then loads the next ad. Storage permissions are requested in
 * onCreate, and the shared preference "rate" decides whether back shows the rate dialog or goes
 * straight to Ext_Actvty.
 */
package com.torvovex.rotatevideo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovex.rotatevideo.Mystudo.Creatons_Actvty;
import com.torvovex.rotatevideo.vdeo_lst.FolderLstVdeos;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

public class StartActivity extends Activity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Icons, labels and gradients are parallel arrays indexed by grid position; all three hold
     * twelve entries, and bindOption reads all three at the same index, so any added tile needs an
     * entry in each.
     */
    int[] optionIcons = {R.drawable.rotate, R.drawable.cropy, R.drawable.cut, R.drawable.minimize, R.drawable.music, R.drawable.addmusc, R.drawable.blur, R.drawable.mute, R.drawable.reverse, R.drawable.morey, R.drawable.star1, R.drawable.morey};
    String[] optionLabels = {"Rotate Video", "Video Crop", "Trim Video", "Compress Video", "Video To Mp3", "Add Music To Vd", "Blur Video", "Mute Video", "Reverse Video", "More", "Rate", "More"};
    int[] optionGradients = {R.drawable.creations_gradient, R.drawable.sketch_gradient, R.drawable.moregradient, R.drawable.grad1, R.drawable.rate_gradient, R.drawable.graddd, R.drawable.con_grady, R.drawable.grad2, R.drawable.breal_grad, R.drawable.rotate_grad, R.drawable.rat_grad, R.drawable.more_grad};
    public DrawerLayout drawerLayout;
    /**
     * Static, so the value is held on the class rather than on this screen; set to 1 before option
     * 2 and to 2 before option 4 is opened, on both the direct path and the after-ad path.
     */
    public static int folderType = 0;
    RecyclerView iconList;
    Animation bounceAnim;
    private AdView topAdView, bottomAdView;
    /**
     * selectedOption is written on every tile tap and read later by the interstitial's onAdClosed;
     * permissionRequestCode 99 is matched in onRequestPermissionsResult to recognise this screen's
     * own request.
     */
    private int selectedOption, permissionRequestCode = 99;
    private Typeface optionFont;
    private InterstitialAd interstitialAd;
    /**
     * Opened in onCreate on the private "pref" file; only the boolean key "rate" is used here.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Dialog rateDialog;
    private ImageView navigationIcon;

    // Helper method to show an alert
    private void showAlert(String message, DialogInterface.OnClickListener onOkClickListener) {
        // OK runs the given listener; Cancel passes null, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK",onOkClickListener).setNegativeButton("Cancel", null).create().show();}


    //permissions request processing
    private void requestStoragePermissions() {
        // Write is listed first and read second; onRequestPermissionsResult relies on this order
        // when it reads grantResults[0] and grantResults[1].
        androidx.core.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    // Opens the app's store page, falling back to the web page

    public void rateApp() {
        // The market: scheme is tried first; if no installed app can handle it, startActivity
        // throws ActivityNotFoundException and the https store page opens in a browser instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task instead of on top of this one.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /*Navigation Bar Item Click Listener */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer without animation before dispatching, so the drawer is already shut
        // when the user returns from the launched screen.
        drawerLayout.closeDrawer(Gravity.LEFT, false);
        switch (menuItem.getItemId()) {
            case R.id.menu_more:
                openDeveloperPage();
                break;
            case R.id.menu_rate:
                rateApp();
                break;
            case R.id.menu_Creations:
                startActivity(new Intent(getApplicationContext(), Creatons_Actvty.class));
                break;
            case R.id.menu_share:
                shareApp();
                break;
        }
        // Returning true marks the item as handled and selected, including ids that match no case.
        return true;
    }
    public void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));

        startActivity(intent);
    }
    /**
     * The shared text is prefix, then content, then the package name joined with no separator; for
     * package com.torvovex.rotatevideo the package name is appended as-is to the end of the text.
     */
    public void shareApp() {
        String title = getString(R.string.share_title);
        String prefix = getString(R.string.share_text_prefix);
        String content = getString(R.string.share_text_content);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, prefix + content + getPackageName());

        // A chooser titled with this activity's title lets the user pick the target app each time.
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }
    /* Exiting application utils */

    // Called when the exit activity completes
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 89 is the request code used both in onBackPressed and by the rate dialog's close button;
        // only a RESULT_OK reply from Ext_Actvty closes this screen, while any other result leaves
        // it open.
        if (requestCode == 89) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Once "rate" is true (set by the dialog's rate button) back goes straight to Ext_Actvty;
     * until then it shows the rate dialog, which offers rating or closing.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getBoolean("rate", false) == true)
            startActivityForResult(new Intent(this, Ext_Actvty.class), 89);
        else
            rateDialog.show();
    }


    /**
     * Order matters: the grid adapter's view holders read optionFont, prefs must be set before
     * onBackPressed can run, and rateDialog must be built before the first back press.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_drawar);


        iconList = findViewById(R.id.recyclerview_icons);
        iconList.setHasFixedSize(true);
        // Three columns over twelve items gives four full rows.
        iconList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        OptionAdapter iconsViewAdapter = new OptionAdapter(getApplicationContext());
        iconList.setAdapter(iconsViewAdapter);

        TextView header_text = findViewById(R.id.ttle);
        header_text.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));

        // bounceAnim is loaded here and kept in a field.
        bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        // intialize options font
        optionFont = Typeface.createFromAsset(getAssets(), "ProzaLibre-SemiBold.ttf");

        // Asking for permissions from the user at runtime
        requestStoragePermissions();

        // Google mobile ads initialization
        MobileAds.initialize(this, getString(R.string.app_id));

        // This activity receives drawer item taps through onNavigationItemSelected.
        NavigationView navigationView=findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Setup drawer and the icon that opens it

        drawerLayout = findViewById(R.id.drawer_layout);
        // The icon opens the drawer from the left edge, the same side onNavigationItemSelected
        // closes.
        navigationIcon = (ImageView) findViewById(R.id.navigation_icon);

        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });



        // The editor is created once here and reused by the rate button.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Setup top banner ad
        topAdView = findViewById(R.id.adView);
        // Each banner gets its own freshly built request.
        AdRequest topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);

        // Setup bottom banner ad
        bottomAdView = findViewById(R.id.adView1);
        AdRequest bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        // Setup Interstitial Ad; once it is closed, open the selected option and load the next ad
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The first interstitial is requested here; isLoaded() stays false until it arrives, so
        // early tile taps open screens directly.
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Runs only after an interstitial that a tile tap showed is dismissed, and replays that
        // tap's target from selectedOption.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent;
                // Positions 0 to 8 open FolderLstVdeos with "count" set to position plus one, for
                // example position 4 sends count 5; this matches the direct path in the click
                // handler.
                if (selectedOption == 0) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 1);
                }
                else if (selectedOption == 1) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 2);
                } else if (selectedOption == 2) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 3);
                    // folderType is set here as well as in the click handler, so option 2 sets it
                    // whether or not an ad was shown.
                    folderType = 1;
                } else if (selectedOption == 3) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 4);
                }

                else if (selectedOption == 4) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 5);
                    folderType = 2;
                } else if (selectedOption == 5) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 6);
                } else if (selectedOption == 6) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 7);
                } else if (selectedOption == 7) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 8);
                }
                else if (selectedOption == 8) {
                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                    intent.putExtra("count", 9);
                }


                else if (selectedOption == 11) {
                    // Position 11, the last tile, opens Creatons_Actvty with no extras.
                    intent = new Intent(getApplicationContext(), Creatons_Actvty.class);
                } else {
                    // Positions 9 and 10 never show the ad in the click handler, so they, and any
                    // other value, fall here and nothing is opened.
                    intent = null;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // A new request is made after each close so the next tap can show a fresh ad;
                // without it isLoaded() would stay false after the first showing.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd
                        (adRequest);

            }
        });

        // Rate Dialog Setup
        rateDialog = new Dialog(this);
        // No title bar and a transparent window background let the rate_loading layout draw its
        // own frame.
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.rate_loading);
        // Not cancelable, so back or an outside touch cannot dismiss it; the user must pick one of
        // its two buttons.
        rateDialog.setCancelable(false);

        TextView rateText = (TextView) rateDialog.findViewById(R.id.load_text);
        Button closeButton = (Button) rateDialog.findViewById(R.id.cancel);
        Button rateButton = (Button) rateDialog.findViewById(R.id.rate_now);
        // Only the dialog's message text gets this font; the buttons keep the layout's styling.
        rateText.setTypeface(Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without rating still goes through Ext_Actvty with code 89, so
                // onActivityResult decides whether the app finishes.
                Intent extExit = new Intent(StartActivity.this, Ext_Actvty.class);
                startActivityForResult(extExit, 89);
                rateDialog.cancel();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Storing "rate" as true makes later back presses skip this dialog; apply writes
                // asynchronously, which is enough since the value is read only on a later back
                // press.
                prefsEditor.putBoolean("rate", true);
                prefsEditor.apply();
                rateApp();
                rateDialog.cancel();
                // Finishes without going through Ext_Actvty, since the store opens in its own
                // task.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only answers to this screen's own request code are handled; others are ignored.
        if (requestCode == permissionRequestCode) {
            // An empty result array, which the platform returns when the request is interrupted,
            // skips all handling.
            if(grantResults.length > 0) {
                boolean permissionToWrite = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Index 1 is read permission because of the order in requestStoragePermissions.
                boolean permissionToRead  = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                // Both must be granted to count as success; denying either one leads to the toast.
                if (permissionToWrite && permissionToRead) {
                    System.out.println("Permisssions Granted");
                } else {
                    Toast.makeText(this, "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();
                    // The rationale check and requestPermissions used below are Activity methods
                    // only from API 23, hence the version guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // True when the user has denied before but has not chosen to never be
                        // asked again; only then is the explain-and-retry alert shown, otherwise
                        // only the toast appears.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showAlert("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                        // Asks again with the same code, so the answer loops back
                                        // into this method.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    // Main menu view adapter class
    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        /**
         * Only used to give Glide a context for loading tile icons.
         */
        public Context context;

        OptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Twelve tiles, one per entry in the parallel arrays.
            return optionIcons.length;
        }

        @Override
        public OptionAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.inflateOptionView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            // All binding is delegated to bindOption so onBindViewHolder stays a one-liner.
            bindOption(holder, position);
        }

        public void bindOption(OptionViewHolder holder, int position) {
            // The last position (11) shows the creations panel instead of an icon tile; both
            // branches set both visibilities because recycled holders may arrive with either
            // state.
            if (position == optionGradients.length - 1) {
                // INVISIBLE rather than GONE keeps the hidden panel's space, so every cell keeps
                // the same size.
                holder.otherOptionLayout.setVisibility(View.INVISIBLE);
                holder.creationsOptionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.otherOptionLayout.setVisibility(View.VISIBLE);
                holder.creationsOptionLayout.setVisibility(View.INVISIBLE);

                // Glide first shows a copy at one tenth of the size, then the full icon, and plays
                // split_enter when it appears.
                Glide.with(context).load(optionIcons[position]).thumbnail(0.1f).animate(R.anim.split_enter).into(holder.iconImage);
                holder.labelText.setText(optionLabels[position]);
                // The gradient drawable is looked up again on every bind, since recycled holders
                // move between positions.
                holder.gradientLayout.setBackground(getResources().getDrawable(optionGradients[position]));
            }
        }

        public OptionViewHolder inflateOptionView(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, as RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_page_cons, parent, false);
            return new OptionViewHolder(view);
        }

        /**
         * Holds the views of one grid cell and installs its tap handler once, when the holder is
         * created.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout otherOptionLayout;
            LinearLayout creationsOptionLayout;
            TextView creationsText;
            RelativeLayout gradientLayout;
            TextView labelText;
            ImageView iconImage;

            OptionViewHolder(View itemView) {
                super(itemView);
                otherOptionLayout = (LinearLayout) itemView.findViewById(R.id.other_option_lay);
                creationsOptionLayout = (LinearLayout) itemView.findViewById(R.id.creations_option_lay);
                creationsText = (TextView) itemView.findViewById(R.id.creations_text);
                gradientLayout = (RelativeLayout) itemView.findViewById(R.id.lin_layout);
                labelText = (TextView) itemView.findViewById(R.id.app_text);
                iconImage = (ImageView) itemView.findViewById(R.id.ivImage);

                // optionFont must already be set, which onCreate does before the grid's views are
                // created.
                labelText.setTypeface(optionFont);
                creationsText.setTypeface(optionFont);


                // The listener is attached once per holder, so it reads the current position at
                // tap time rather than the position it was created for.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns -1 when the holder has no position, in which
                        // case no case below matches and the tap does nothing.
                        selectedOption = getAdapterPosition();
                        Intent intent;
                        // Each ad-eligible case either shows the interstitial, leaving the launch
                        // to onAdClosed, or opens the screen itself with the same extras
                        // onAdClosed would use.
                        switch (selectedOption) {
                            case 0:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 1);
                                    startActivity(intent);
                                }
                                break;
                            case 1:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 2);
                                    startActivity(intent);
                                }
                                break;
                            case 2:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    // folderType is set before the launch so it is in place when
                                    // FolderLstVdeos starts.
                                    folderType = 1;
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 3);
                                    startActivity(intent);
                                }
                                break;
                            case 3:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 4);
                                    startActivity(intent);
                                }
                                break;

                            case 4:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    folderType = 2;
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 5);
                                    startActivity(intent);
                                }
                                break;

                            case 5:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 6);
                                    startActivity(intent);
                                }
                                break;
                            case 6:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 7);
                                    startActivity(intent);
                                }
                                break;
                            case 7:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 8);
                                    startActivity(intent);
                                }
                                break;

                            case 8:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 9);
                                    startActivity(intent);
                                }
                                break;

                            // Positions 9 and 10 never show the interstitial and act at once.
                            case 9:

                                openDeveloperPage();
                                break;
                            case 10:
                                rateApp();
                                break;
                            // The last tile, shown as the creations panel, opens Creatons_Actvty
                            // either at once or after the ad closes.
                            case 11:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), Creatons_Actvty.class);
                                    startActivity(intent);
                                }
                        }
                    }
                });
            }
        }
    }
}
