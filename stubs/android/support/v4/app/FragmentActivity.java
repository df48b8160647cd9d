/* Empty stand-in for the pre-AndroidX support class that Glide 3.8.0 names (overload choice, instanceof check; an Activity, as its bytecode passes it as a Context). */
package android.support.v4.app;

/**
 * Adds nothing to Activity, unlike the library's, which manages fragments.
 */
public class FragmentActivity extends android.app.Activity {
}
