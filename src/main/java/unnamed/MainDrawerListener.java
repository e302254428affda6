/*
 * Reacts to MainForm's drawers: the left navigation drawer at R.id.left_container, and any other
 * drawer. It forwards state and slides to drawerToggle and records drawerState for
 * DrawerLockTouchListener. Unless keepActionBar is set, it switches the action bar between tab and
 * standard navigation. Lock modes let only one drawer be swiped at a time, and
 * skipNavigationRestore skips the tab restore for a single close.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.MainForm;

public class MainDrawerListener implements DrawerLayout.DrawerListener {
    final MainForm activity;

    public MainDrawerListener(MainForm activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        activity.drawerToggle.onDrawerStateChanged(newState);
        // Stored after forwarding, so DrawerLockTouchListener can check it against STATE_SETTLING.
        activity.drawerState = newState;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Only the left drawer drives the toggle icon.
        if(drawerView.getId() == R.id.left_container) {
            activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerOpened(View drawerView) {
        if(!activity.keepActionBar) {
            if(activity.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
                activity.getCurrentFragment().setHasOptionsMenu(false);
            }
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        if(drawerView.getId() == R.id.left_container) {
            if(!activity.keepActionBar) {
                activity.getSupportActionBar().setTitle(activity.drawerTitle);
            }
            activity.drawerToggle.onDrawerOpened(drawerView);
        } else {
            // Opening the other drawer unlocks it and locks the left one closed, so only one
            // drawer can be swiped.
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        }

        // Any running action mode is finished whenever either drawer opens.
        if(activity.actionMode != null) {
            activity.actionMode.finish();
        }
        activity.invalidateOptionsMenu();

    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerClosed(View drawerView) {
        // The flag is consumed here: the restore is skipped once and the flag is reset, so the
        // next close restores tabs again.
        if(!activity.skipNavigationRestore) {
            if(!activity.keepActionBar) {
                activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            activity.getCurrentFragment().setHasOptionsMenu(true);
        } else {
            activity.skipNavigationRestore = false;
        }

        if(drawerView.getId() == R.id.left_container) {
            activity.drawerToggle.onDrawerClosed(drawerView);
        } else {
            // Reverses the locks set in onDrawerOpened: this drawer is locked closed again and the
            // left drawer is freed.
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Pops every back stack entry so nothing opened inside the right container remains.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // The fragment leaves the options menu, the keyboard is hidden, the fragment is
            // removed and its leftover views are cleared; the page is then refreshed so changes
            // show.
            if(fragmentManager.findFragmentById(R.id.right_container) != null) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.right_container);
                fragment.setHasOptionsMenu(false);
                Utils.hideKeyboard(fragment.getView());
                trans.remove(fragment);
                trans.commit();
                ((FrameLayout)activity.findViewById(R.id.right_container)).removeAllViews();
            }
            activity.refreshContent();
            activity.getSupportActionBar().setTitle(activity.drawerTitle);
        }

        activity.invalidateOptionsMenu();
    }
}
