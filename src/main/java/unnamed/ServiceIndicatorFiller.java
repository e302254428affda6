/*
 * Rebuilds the services panel in the container: a header titled with the servicetab string, then a
 * table with one row per key of fragment.serviceSums, showing the type name, its Double sum and
 * the currency. The rows follow the order of the map's key set. When the fragment is visible and
 * its "servicesAnimate" argument is true, the whole container slides in and the flag is cleared.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Set;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

class ServiceIndicatorFiller implements Runnable {
        final MainTabFragment fragment;
        private final LinearLayout container;
        private final LayoutInflater inflater;
        private final String currency;

        ServiceIndicatorFiller(MainTabFragment fragment, LinearLayout container, LayoutInflater inflater, String currency) {
            this.fragment = fragment;
            this.container = container;
            this.inflater = inflater;
            this.currency = currency;
        }

        @Override
        public void run() {
            // The getArguments and isVisible checks and the inflated views below assume an
            // attached fragment, so a detached one skips the rebuild.
            if(fragment.getActivity() == null)
                //fragment is not attached to an activity, so this task is ignored
                return;
            // Emptying the container first keeps repeated runs from showing the header and table
            // twice.
            container.removeAllViews();

            View header = inflater.inflate(R.layout.indicator_header, null, false);
            TextView name = (TextView) header.findViewById(R.id.IndHeadName);
            name.setText(R.string.servicetab);

            container.addView(header, MainTabFragment.fillWrapParams);

            TableLayout table = new TableLayout(container.getContext());
            table.setBackgroundResource(R.drawable.indicator_bottom);

            // The raw map's key set is cast to Set<String>, and each value is cast to Double, so
            // other types would fail at runtime.
            for(String type : (Set<String>) fragment.serviceSums.keySet()) {
                View row = inflater.inflate(R.layout.indicator_simple_row, null, false);
                ((TextView) row.findViewById(R.id.IndSimName)).setText(type);
                ((TextView)row.findViewById(R.id.IndSimSum)).setText(Utils.formatDecimal((Double) fragment.serviceSums.get(type)));
                ((TextView)row.findViewById(R.id.IndSimCurrency)).setText(currency);
                table.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            container.addView(table, MainTabFragment.fillWrapParams);

            // The flag is cleared only when the animation runs. If the fragment is not visible,
            // the flag stays true and the next visible run animates.
            if(fragment.isVisible() && fragment.getArguments().getBoolean("servicesAnimate")) {
                Animation left = AnimationUtils.loadAnimation(container.getContext(), android.R.anim.slide_in_left);
                left.setStartOffset(0);
                left.setDuration(600);
                container.startAnimation(left);
                fragment.getArguments().putBoolean("servicesAnimate", false);
            }
        }
    }
