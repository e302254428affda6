package unnamed;

/**
 * One fuel type's figures for a car this month: odometer at the start and end, sum and quantity,
 * and the quantities of the fill-ups at the start and the end.
 */
public class FuelEntry {

    private final int typeId;
    private final String fuelType;
    private final double odometerStart;
    private final double odometerEnd;
    private final double sum;
    private final double quantity;
    private final double startQuantity;
    private final double endQuantity;

    public FuelEntry(int typeId, String fuelType, double odometerStart, double odometerEnd, double sum,
                     double quantity, double startQuantity, double endQuantity) {
        this.typeId = typeId;
        this.fuelType = fuelType;
        this.odometerStart = odometerStart;
        this.odometerEnd = odometerEnd;
        this.sum = sum;
        this.quantity = quantity;
        this.startQuantity = startQuantity;
        this.endQuantity = endQuantity;
    }

    public String getFuelType() {
        return fuelType;
    }

    public double getOdometerStart() {
        return odometerStart;
    }

    public double getOdometerEnd() {
        return odometerEnd;
    }

    public double getSum() {
        return sum;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * The fuel burnt over the month's run beyond this month's fill-ups: the fill-up at the start
     * odometer is used up on the way, the one at the end odometer is still in the tank.
     */
    public double getQuantityExtra() {
        // Can be negative when the end fill-up is the larger: a start fill-up of 40 units and an
        // end one of 35 give 5.
        return startQuantity - endQuantity;
    }
}
