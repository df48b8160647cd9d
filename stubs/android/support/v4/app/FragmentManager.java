/* Empty stand-in for the pre-AndroidX support class that Glide 3.8.0 names (named in its request manager retriever). */
package android.support.v4.app;

/**
 * Empty, unlike the library's, which adds, finds and removes fragments.
 */
public class FragmentManager {
}
