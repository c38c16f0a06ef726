package app.core;

import android.support.v4.app.Fragment;

/**
 * creates fragment for the given value.
 *
 */
public interface FragmentFactory {

    /**
     * Builds the fragment shown for the given cache type.
     */
    Fragment createFragment(int cacheType);

}
