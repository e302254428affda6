/*
 * Holds one fuel entry. Cost, quantity, distance and per-unit sum start at -1 until they are set.
 */
package unnamed;

public class FuelRecord {

	public int typeId;
	public int carId;
	public String comment;
	public double cost=-1;
	public double quantity=-1;
	public double distance=-1;
	public double sumPerUnit=-1;
	public String date;
	public double totalCost;
	public int fuelType;

	public FuelRecord(int typeId, int carId, String date, double totalCost, int fuelType){
		this.typeId=typeId;
		this.carId=carId;
		this.date=date;
		this.totalCost=totalCost;
		this.fuelType=fuelType;
	}

	/**
	 * The array holds nine values in this fixed order and leaves out totalCost.
	 */
	public Object[] toArray(){
		Object[] res = new Object[]{typeId, carId, comment, cost, quantity, distance, sumPerUnit,
				date, fuelType};
		return res;
	}

}
