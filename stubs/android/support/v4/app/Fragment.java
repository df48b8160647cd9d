/* Empty stand-in for the pre-AndroidX support class that Glide 3.8.0 names (overload choice, instanceof check). */
package android.support.v4.app;

/**
 * Empty here; the support library Fragment has the whole lifecycle.
 */
public class Fragment {
}
