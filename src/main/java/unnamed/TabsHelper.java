package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main window, one per action-bar tab, kept in step: a tab selects its page and a
 * swiped page selects its tab. The pager's adapter registers each page fragment under the tag
 * "android:switcher:<pager id>:<position>".
 */
public class TabsHelper extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

    private final SherlockFragmentActivity activity;
    private final ActionBar actionBar;
    private final ViewPager pager;
    private final List<Class<? extends Fragment>> pageClasses = new ArrayList<Class<? extends Fragment>>();
    private final List<Bundle> pageArguments = new ArrayList<Bundle>();

    public TabsHelper(SherlockFragmentActivity activity, ActionBar actionBar, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.actionBar = actionBar;
        this.pager = pager;
        // The pager gets this adapter at once; later addTab calls then notify it of each new page.
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    public void addTab(int titleRes, int iconRes, Class<? extends Fragment> pageClass, Bundle arguments) {
        // Both lists and the action bar's tabs grow together, so index i is tab i and page i.
        pageClasses.add(pageClass);
        pageArguments.add(arguments);
        actionBar.addTab(actionBar.newTab().setText(titleRes).setIcon(iconRes).setTabListener(this));
        // ViewPager throws if the adapter's count changes without this notification.
        notifyDataSetChanged();
    }

    /**
     * The page shown, also while the drawers have taken the tabs away.
     */
    public int getCurrentTab() {
        return pager.getCurrentItem();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is registered under the page's tag
        // yet, so a page restored after recreation keeps its state instead of being rebuilt.
        return Fragment.instantiate(activity, pageClasses.get(position).getName(), pageArguments.get(position));
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Works because tab and page positions match, as addTab keeps them.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        // Without tabs (a drawer is open) there is no tab to select
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
