/*
 * Stand-in for android.support.v13.app.FragmentStatePagerAdapter: the support-v13 library is not
 * served. A PagerAdapter over platform android.app.Fragment pages that keeps only the pages near
 * the current one alive and saves the state of the others.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private final ArrayList<Fragment.SavedState> savedState = new ArrayList<Fragment.SavedState>();
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentPrimaryItem = null;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID)
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (fragments.size() > position && fragments.get(position) != null)
            return fragments.get(position);
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = getItem(position);
        if (savedState.size() > position && savedState.get(position) != null)
            fragment.setInitialSavedState(savedState.get(position));
        while (fragments.size() <= position)
            fragments.add(null);
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();
        while (savedState.size() <= position)
            savedState.add(null);
        savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < fragments.size())
            fragments.set(position, null);
        currentTransaction.remove(fragment);
        if (fragment == currentPrimaryItem)
            currentPrimaryItem = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Always returns a Bundle, even an empty one when nothing is saved, unlike the support
     * library's FragmentStatePagerAdapter, which returns null when there are no saved states and
     * no added pages.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        if (!savedState.isEmpty())
            state.putParcelableArray("states", savedState.toArray(new Fragment.SavedState[savedState.size()]));
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded())
                fragmentManager.putFragment(state, "f" + i, fragment);
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null)
            return;
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        savedState.clear();
        fragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable saved : states)
                savedState.add((Fragment.SavedState) saved);
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                // A key whose fragment cannot be found is skipped silently here, while the support
                // library logs a warning for it.
                if (fragment != null) {
                    while (fragments.size() <= index)
                        fragments.add(null);
                    fragment.setMenuVisibility(false);
                    fragments.set(index, fragment);
                }
            }
        }
    }
}
