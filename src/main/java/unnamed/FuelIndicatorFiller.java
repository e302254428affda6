/*
 * Rebuilds the fuel panel inside the container, with one vertical card per entry of the fragment's
 * carSummaries. Each card has a header with the car name and its distance run, followed by a table
 * with one row per fuel entry. A row shows the quantity, the sum with the currency, and a
 * consumption figure labelled in the car's consumption units. The runnable reads shared fragment
 * state (carSummaries, the static fillWrapParams and the "fillingsAnimate" argument flag). It
 * clears that flag at the end, so the slide-in animation plays at most once for each time the flag
 * is set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

class FuelIndicatorFiller implements Runnable {
        final MainTabFragment fragment;
        private final LinearLayout container;
        private final LayoutInflater inflater;
        private final String currency;

        FuelIndicatorFiller(MainTabFragment fragment, LinearLayout container, LayoutInflater inflater, String currency) {
            this.fragment = fragment;
            this.container = container;
            this.inflater = inflater;
            this.currency = currency;
        }

        @Override
        public void run() {
            // The getResources and getString calls below need an attached activity, so a detached
            // fragment skips the whole rebuild.
            if(fragment.getActivity() == null)
                //fragment is not attached to an activity, so this task is ignored
                return;
            // Emptying the container first stops repeated runs from stacking duplicate cards.
            container.removeAllViews();
            // The index i also sets the stagger of this card's animation further down.
            for(int i=0; i<fragment.carSummaries.size(); i++) {
                CarSummary summary = (CarSummary) fragment.carSummaries.valueAt(i);

                LinearLayout layout = new LinearLayout(container.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                View header = inflater.inflate(R.layout.indicator_header, null, false);
                TextView name = (TextView) header.findViewById(R.id.IndHeadName);
                name.setText(summary.getName());
                TextView comment = (TextView) header.findViewById(R.id.IndHeadComment);
                String[] distanceUnits = fragment.getResources().getStringArray(R.array.distanceunitlistview);
                // The distance is shown as stored when the car's distance unit matches the
                // distance unit in its consumption unit: units 0 goes with consumption units 0 and
                // 1, and units 1 goes with 2 and 3. Otherwise the distance is converted. For
                // example, units 0 with consumption units 2 and a distance of 160.9344 is shown as
                // 100 with the label distanceUnits[1].
                if(summary.getUnits() == 0 && (summary.getConsUnits() == 0 || summary.getConsUnits() == 1)
                        || summary.getUnits() == 1 && (summary.getConsUnits() == 2 || summary.getConsUnits() == 3)) {
                    comment.setText(fragment.getString(R.string.run) + ": " + Utils.formatDecimal(summary.getDistance()) + " " + summary.getUnitLabel());
                } else {
                    //if units are different, converting (1.609344 km per mile)
                    if(summary.getUnits() == 0)
                        comment.setText(fragment.getString(R.string.run) + ": " + Utils.formatDecimal(summary.getDistance() / 1.609344) + " " + distanceUnits[1]);
                    else
                        comment.setText(fragment.getString(R.string.run) + ": " + Utils.formatDecimal(summary.getDistance() * 1.609344) + " " + distanceUnits[0]);
                }
                layout.addView(header, MainTabFragment.fillWrapParams);

                TableLayout rowsLayout = new TableLayout(container.getContext());
                rowsLayout.setBackgroundResource(R.drawable.indicator_bottom);
                // These params apply only to the table as it is added to this card; header and
                // card use fillWrapParams.
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for(FuelEntry entry : summary.getFuelEntries()) {
                    View row = inflater.inflate(R.layout.indicator_row, null, false);

                    ((TextView)row.findViewById(R.id.IndFuelType)).setText(entry.getFuelType());

                    ((TextView)row.findViewById(R.id.IndQuantity)).setText(Utils.formatDecimal(entry.getQuantity() + entry.getQuantityExtra()));
                    ((TextView)row.findViewById(R.id.IndQuantityParam)).setText(summary.getQuantityUnitLabel());

                    ((TextView)row.findViewById(R.id.IndSum)).setText(Utils.formatDecimal(entry.getSum()));
                    ((TextView)row.findViewById(R.id.IndCurrency)).setText(currency);

                    TextView expParam = (TextView) row.findViewById(R.id.IndFuelExpParam);
                    String expParamText = "";
                    // Consumption units 0 and 2 are labelled quantity per 100 distance, and 1 and
                    // 3 distance per quantity. 0 and 1 use distanceUnits[0], and 2 and 3 use
                    // distanceUnits[1]. Any other value leaves the label empty.
                    switch (summary.getConsUnits()){
                        case 0:
                            expParamText = summary.getQuantityUnitLabel() + "/100"+distanceUnits[0];
                            break;
                        case 1:
                            expParamText = distanceUnits[0] + "/" + summary.getQuantityUnitLabel();
                            break;
                        case 2:
                            expParamText = summary.getQuantityUnitLabel() + "/100"+distanceUnits[1];
                            break;
                        case 3:
                            expParamText = distanceUnits[1] + "/" + summary.getQuantityUnitLabel();
                            break;
                    }
                    expParam.setText(expParamText);

                    TextView expView = (TextView) row.findViewById(R.id.IndFuelExp);
                    // The distance for this entry is odometerEnd minus odometerStart. A zero
                    // result from convertConsumption, whatever its cause, is shown as "N/A"
                    // instead of a number.
                    double expense = Utils.convertConsumption(summary.getConsUnits(), summary.getUnits(),
                                                            entry.getQuantity() + entry.getQuantityExtra(), entry.getOdometerEnd() - entry.getOdometerStart());
                    if(expense != 0)
                        expView.setText(Utils.formatDecimal(expense));
                    else
                        expView.setText("N/A");

                    rowsLayout.addView(row, MainTabFragment.fillWrapParams);
                }

                layout.addView(rowsLayout, rowParams);

                container.addView(layout, MainTabFragment.fillWrapParams);

                // Only a visible fragment with the flag set animates. Each card's slide lasts 100
                // ms longer than the one before, so the first takes 400 ms, the second 500 ms and
                // so on, and the cards arrive staggered.
                if(fragment.isVisible() && fragment.getArguments().getBoolean("fillingsAnimate")) {
                    Animation left = AnimationUtils.loadAnimation(container.getContext(), android.R.anim.slide_in_left);
                    left.setStartOffset(0);
                    left.setDuration(400 + 100 * i);
                    layout.startAnimation(left);
                }
            }

            // The flag is cleared even when no card was animated (for example, while the fragment
            // is not visible), so later refreshes draw without animation.
            fragment.getArguments().putBoolean("fillingsAnimate", false);
        }
    }
