package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A car's card on the main tab: its name and units and this month's entry for each fuel type.
 */
public class CarSummary {

    private String name;
    private String unitLabel;
    private int units;
    private String quantityUnitLabel;
    private int consUnits;
    private final List<FuelEntry> entries = new ArrayList<FuelEntry>();

    public CarSummary(String name, String unitLabel, int units, String quantityUnitLabel, int consUnits) {
        update(name, unitLabel, units, quantityUnitLabel, consUnits);
    }

    /**
     * Replaces only the name and the units; the fuel entries in the list stay as they are.
     */
    public void update(String name, String unitLabel, int units, String quantityUnitLabel, int consUnits) {
        this.name = name;
        this.unitLabel = unitLabel;
        this.units = units;
        this.quantityUnitLabel = quantityUnitLabel;
        this.consUnits = consUnits;
    }

    public String getName() {
        return name;
    }

    /**
     * The car's distance unit label.
     */
    public String getUnitLabel() {
        return unitLabel;
    }

    /**
     * The car's distance unit: 0 km, 1 mile.
     */
    public int getUnits() {
        return units;
    }

    public String getQuantityUnitLabel() {
        return quantityUnitLabel;
    }

    /**
     * The car's consumption unit: 0 per 100 km, 1 km per unit, 2 per 100 mi, 3 mi per unit.
     */
    public int getConsUnits() {
        return consUnits;
    }

    /**
     * Returns the live list, not a copy, so callers fill the card's entries through it.
     */
    public List<FuelEntry> getFuelEntries() {
        return entries;
    }

    /**
     * This month's run: the highest end odometer less the lowest start odometer of the entries.
     */
    public double getDistance() {
        // Without entries the loop would leave start at MAX_VALUE and give a huge negative run.
        if (entries.isEmpty()) {
            return 0;
        }
        // Start at the largest double and at zero so the first entry sets both bounds; entries
        // 1000–1500 and 1200–1800 give 1800 − 1000 = 800.
        double start = Double.MAX_VALUE;
        double end = 0;
        for (FuelEntry entry : entries) {
            start = Math.min(start, entry.getOdometerStart());
            end = Math.max(end, entry.getOdometerEnd());
        }
        return end - start;
    }
}
