package psv.apps.carsmanager;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-only pass-through shadow, registered in robolectric.properties: it overrides nothing, so
 * Android's own TabHost code adds the tab indicators and shows one page at a time, as on a device
 * (the host's default shadow only keeps a list of the tabs).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The same for the tab specs, whose real indicators and contents the real TabHost needs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
