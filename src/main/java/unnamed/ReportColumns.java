/*
 * Names the nine columns of a report result, with _id first.
 */
package unnamed;

public class ReportColumns extends BaseContract {

	public static final String[] columns = {"_id", "LEVEL", "DIMENSION",
			"TOTALSUM", "TOTALQUANTITY", "DIS1", "DIS2",
			"GROUP_TYPE", "REP_SOURCE"};
}
