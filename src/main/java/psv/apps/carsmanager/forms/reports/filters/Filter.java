/*
 * Holds the report filter criteria (period choice, custom date range, cars, types and service
 * types) and turns them into an SQL WHERE clause. Each criterion is a list of Long, and getList
 * returns the list for a name. buildWhereClause joins the per-criterion OR groups with AND.
 * getDateWhere also writes the computed range back into the dates list, so after a period is
 * evaluated the dates list holds its start and end. The filter travels as a Parcel, and copy makes
 * an independent copy.
 */
package psv.apps.carsmanager.forms.reports.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psv.apps.carsmanager.core.utils.Utils;

import unnamed.FilterCreator;

public class Filter implements Parcelable {
	private ArrayList<Long> periods = new ArrayList<Long>(1);
	/**
	 * Index 0 holds the range start and index 1 the range end, both in epoch milliseconds; reset
	 * puts two entries here and later code sets both indexes.
	 */
	private ArrayList<Long> dates = new ArrayList<Long>(2);
	private ArrayList<Long> types = new ArrayList<Long>();
	private ArrayList<Long> serviceTypes = new ArrayList<Long>();
	private ArrayList<Long> cars = new ArrayList<Long>();
	private boolean customDates;
		
	private static final Set<String> FILTER_NAMES = new HashSet<String>();
	
	static{
		FILTER_NAMES.add("Periods");
		FILTER_NAMES.add("Dates");
		FILTER_NAMES.add("Cars");
		FILTER_NAMES.add("Types");
		FILTER_NAMES.add("ServiceTypes");
	}
	
	public Filter() {
		reset();
	}
	
	/**
	 * Reads the lists in the same order writeToParcel writes them; changing either order alone
	 * would swap criteria.
	 */
	private Filter(Parcel p){
		periods = p.readArrayList(Long.class.getClassLoader());
		dates = p.readArrayList(Long.class.getClassLoader());
		cars = p.readArrayList(Long.class.getClassLoader());
		types = p.readArrayList(Long.class.getClassLoader());
		serviceTypes = p.readArrayList(Long.class.getClassLoader());
		customDates = (p.readByte() == 1);
	}
	
	/**
	 * Any name it does not match, including a misspelt one, falls through to the service-types
	 * list.
	 */
	public List<Long> getList(String name){
		if(name.equals("Periods")) return periods;
		else if(name.equals("Dates")) return dates;
		else if(name.equals("Cars")) return cars;
		else if(name.equals("Types")) return types;
		else return serviceTypes;
	}
	
	public void reset(){
		customDates = false;
		periods.clear();
		dates.clear();
		cars.clear();
		types.clear();
		serviceTypes.clear();
		
		//0 = all
		//1 = current week
		//2 = previous week
		//3 = current month
		//4 = previous month
		//5 = current year
		//6 = previous year
		periods.add(0L);
		dates.add(System.currentTimeMillis());
		dates.add(System.currentTimeMillis());
	}
	
	public void  setCustomDates(boolean custom){
		this.customDates = custom;
	}
	
	public boolean isCustomDates(){
		return customDates;
	}
	
	/**
	 * Builds an OR list such as "CAR_ID=1 OR CAR_ID=2" for cars [1, 2]; an empty list gives an
	 * empty string, which buildWhereClause skips.
	 */
	public String getCarsWhere(){
		String where = "";		
		for(long id : cars){
			if (where.length() != 0) where += " OR ";
			where += "CAR_ID=" + id;
		}
		return where;
	}
	
	public String getTypesWhere(){
		String where = "";		
		for(long id : types){
			if (where.length() != 0) where += " OR ";
			where += "TYPE_ID=" + id;
		}
		return where;
	}
	
	public String getServiceTypesWhere(){
		String where = "";		
		for(long id : serviceTypes){
			if (where.length() != 0) where += " OR ";
			where += "TYPE_ID=" + (id * -1);
		}
		return where;
	}

	public String getDateWhere(){
		Calendar cur = Calendar.getInstance();
		cur.setTime(new Date());
		cur.set(Calendar.HOUR, 0);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);
		
		String where = "";

		// A custom range overrides the period list entirely and uses both stored dates as the
		// bounds.
		if(customDates){
			where += "DATE>='" + Utils.formatDayStart(new Date(dates.get(0))) + "' AND DATE<='" + Utils.formatDayStart(new Date(dates.get(1))) + "'";
		} else {
			// Period 0 means no date limit, so an empty clause is returned. Otherwise the first
			// matching period in the order 1 to 6 wins.
			if(periods.contains(0L)) return where;
			
			if(periods.contains(1L)) where = weekClause(cur, where);
			else if(periods.contains(2L)){
				// Moving back one week and then calling setTime(getTime()) makes the Calendar
				// recompute its fields before weekClause sets the weekday.
				cur.set(Calendar.WEEK_OF_YEAR, cur.get(Calendar.WEEK_OF_YEAR) - 1);
				cur.setTime(cur.getTime());
				where = weekClause(cur, where);
			}
			else if(periods.contains(3L)) where = monthClause(cur, where);
			else if(periods.contains(4L)){
				// Day 1 is set before stepping back a month so that a late day such as the 31st
				// cannot spill into another month; e.g. on 31 March this lands on 1 February.
				cur.set(Calendar.DAY_OF_MONTH, 1);
				cur.set(Calendar.MONTH, cur.get(Calendar.MONTH) - 1);
				cur.setTime(cur.getTime());
				where = monthClause(cur, where);
			}
			else if(periods.contains(5L)){
				where = yearClause(cur, where);
			}
			else if(periods.contains(6L)){
				cur.set(Calendar.DAY_OF_MONTH, 1);
				cur.set(Calendar.YEAR, cur.get(Calendar.YEAR) - 1);
				cur.setTime(cur.getTime());
				where = yearClause(cur, where);
			}
		}
		
		return where;
	}

	/**
	 * Starts the range on 1 January and ends it on 31 December of the year in cur. Each append
	 * step also writes its bound into the dates list.
	 */
	private String yearClause(Calendar cur, String where) {
		cur.set(Calendar.DAY_OF_MONTH, 1);
		cur.set(Calendar.MONTH, Calendar.JANUARY);
		where = appendStartDate(cur, where);
		cur.set(Calendar.DAY_OF_MONTH, 31);
		cur.set(Calendar.MONTH, Calendar.DECEMBER);
		where = appendEndDate(cur, where);
		return where;
	}
	
	private String monthClause(Calendar cur, String where) {
		cur.set(Calendar.DAY_OF_MONTH, 1);
		where = appendStartDate(cur, where);
		// getActualMaximum gives the month's real length, e.g. 29 in February of a leap year.
		cur.set(Calendar.DAY_OF_MONTH, cur.getActualMaximum(Calendar.DAY_OF_MONTH));
		where = appendEndDate(cur, where);
		return where;
	}
	
	private String weekClause(Calendar cur, String where) {
		// The week starts on the locale's first weekday, and adding 6 days gives its last day.
		cur.set(Calendar.DAY_OF_WEEK, cur.getFirstDayOfWeek());
		where = appendStartDate(cur, where);
		cur.add(Calendar.DAY_OF_MONTH, 6);
		where = appendEndDate(cur, where);
		return where;
	}
	
	private String appendEndDate(Calendar cur, String where) {
		where += " AND DATE <= '" + Utils.formatDayStart(cur.getTime()) + "'";
		getList("Dates").set(1, cur.getTimeInMillis());
		return where;
	}
	
	private String appendStartDate(Calendar cur, String where) {
		where += "DATE >= '" + Utils.formatDayStart(cur.getTime()) + "'";
		getList("Dates").set(0, cur.getTimeInMillis());
		return where;
	}

	/**
	 * Any table name other than "Types" uses the service-type condition. Example: cars [1], types
	 * [5], period 0 on "Types" gives " WHERE (CAR_ID=1) AND (TYPE_ID=5)"; with nothing selected
	 * the result is an empty string.
	 */
	public String buildWhereClause(String table){
		String where = "";
		
		String w = getCarsWhere();
		if(w.length() != 0) where = appendCondition(where, w);
		
		if(table.equals("Types")) w = getTypesWhere();
		else w = getServiceTypesWhere();
		if(w.length() != 0) where = appendCondition(where, w);
		
		w = getDateWhere();
		if(w.length() != 0) where = appendCondition(where, w);

		return where;
	}

	/**
	 * The first condition gets the " WHERE " prefix and each later one gets " AND ". Every
	 * condition is put in parentheses so its inner ORs stay grouped.
	 */
	private String appendCondition(String dest, String w) {
		if(dest.length() == 0)
			dest += " WHERE ";
		else dest += " AND ";
		dest += "(" + w + ")";
		return dest;
	}
	
	public Filter copy(){
		// The new Filter already holds reset defaults, so periods and dates are cleared before
		// copying. The other lists are empty after reset and only need adding.
		Filter result = new Filter();
		result.setCustomDates(customDates);
		
		result.getList("Periods").clear();
		for(long v : getList("Periods")) result.getList("Periods").add(v);
		
		result.getList("Dates").clear();
		for(long v : getList("Dates")) result.getList("Dates").add(v);
		
		for(long v : getList("Cars")) result.getList("Cars").add(v);
		for(long v : getList("Types")) result.getList("Types").add(v);
		for(long v : getList("ServiceTypes")) result.getList("ServiceTypes").add(v);
		
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(periods);
		dest.writeList(dates);
		dest.writeList(cars);
		dest.writeList(types);
		dest.writeList(serviceTypes);
		// The flag goes last as a byte, 1 for true, matching what the private constructor reads
		// back.
		dest.writeByte((byte) (customDates ? 1 : 0));
	}

	// Lets the parcel creator restore a filter; the second argument is not used
	public Filter(Parcel p, Filter ignored) {
		this(p);
	}
	
	public static final Parcelable.Creator<Filter> CREATOR = new FilterCreator();
	public Set<String> getFilterNames() {
		return FILTER_NAMES;
	}
}
