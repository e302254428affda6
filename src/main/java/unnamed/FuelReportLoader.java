/*
 * CursorLoader on FuelsTable.reportUri that builds one raw SQL SELECT from a Bundle holding
 * "grList" (a Group list) and "filter" (a Filter), and sets it as the loader's selection. An inner
 * query unions fuel rows (REP_SOURCE 0) with service rows (REP_SOURCE 1, negated TYPE_ID), each
 * grouped by the enabled groups. The outer query groups and orders the union again by the same
 * groups. prepareQuery must be called before loading starts, because onStartLoading rebuilds the
 * query from the stored bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

import psv.apps.carsmanager.core.customobjects.Group;
import psv.apps.carsmanager.core.utils.Utils;
import psv.apps.carsmanager.forms.reports.filters.Filter;

/**
 * Loader для запросов в БД, использующихся для отчета расходов ГСМ
 */
public class FuelReportLoader extends CursorLoader {
    /**
     * Holds the bundle from the last prepareQuery call; onStartLoading reuses it to rebuild the
     * query on every start.
     */
    private Bundle arguments;

    public FuelReportLoader(Context context) {
        super(context, FuelsTable.reportUri, null, null, null, null);
    }

    public void prepareQuery(Bundle bundle) {
        arguments = bundle;
        // These preferred unit codes are compared with each car's DIST_PARAM and QUANT_PARAM. When
        // they differ, a value is divided by the factor if the car's code is 0 and multiplied
        // otherwise. For example, with preferred distance code 1 and a car with code 0,
        // START_DISTANCE 1609.344 becomes 1000.
        int distParam = Utils.getDefaultDistanceReport(getContext());
        int quantParam = Utils.getDefaultQuantReport(getContext());

        StringBuilder query = new StringBuilder();
        query.append("SELECT CAR, CAR_ID, START_DISTANCE, MONTH, TYPE, TYPE_ID, SUM(TOTALQUANTITY) AS TOTALQUANTITY, MAX(DIS1) AS DIS1, MAX(DIS2) AS DIS2, SUM(TOTALSUM) AS TOTALSUM, REP_SOURCE FROM ");
        query.append("(SELECT C.MADE || ' ' || C.MODEL AS CAR, C.ID AS CAR_ID, ");
        query.append("(CASE WHEN C.DIST_PARAM=" + distParam + " THEN C.START_DISTANCE ELSE (CASE WHEN C.DIST_PARAM=0 THEN C.START_DISTANCE/" + 1.609344 + " ELSE C.START_DISTANCE*" + 1.609344 + " END) END) AS START_DISTANCE, ");
        query.append("strftime('%Y%m', DATE) AS MONTH, T.NAME AS TYPE, T.ID AS TYPE_ID ");
        ArrayList<Group> groups = bundle.getParcelableArrayList("grList");
        List<String> groupsNames = new ArrayList<String>();
        StringBuilder grouping = new StringBuilder("");
        // Only enabled groups join GROUP BY, in list order, and their titles go into the SQL as
        // written. If none are enabled, grouping stays empty and no GROUP BY is emitted.
        for (Group group : groups) {
            if (group.isEnabled()) {
                String title = group.getTitle();
                appendGroupBy(grouping, title);
                groupsNames.add(title);
            }
        }

        // TOTALQUANTITY sums quantity for the same car and type across cars with the same
        // QUANT_PARAM, converted to the preferred unit. When MONTH is grouped, the sum is limited
        // to the row's month.
        query.append(", (SELECT (CASE WHEN CARS.QUANT_PARAM=" + quantParam + " THEN SUM(QUANTITY) ELSE (CASE WHEN CARS.QUANT_PARAM=0 THEN SUM(QUANTITY)/" + 3.78541178 + " ELSE SUM(QUANTITY)*" + 3.78541178 + " END) END) FROM FUELS JOIN CARS ON CAR_ID=CARS.ID JOIN TYPES ON TYPE_ID=TYPES.ID WHERE CARS.QUANT_PARAM=C.QUANT_PARAM AND CAR_ID=F.CAR_ID AND TYPE_ID=F.TYPE_ID");
        if (groupsNames.contains("MONTH"))
            query.append(" AND strftime('%Y %m', DATE) = strftime('%Y %m', F.DATE)");
        query.append(") AS TOTALQUANTITY, ");
        // This expression gives the converted start distance joined with "=0", in the same
        // "distance=quantity" text form that DIS1 and DIS2 use.
        String expression = "(CASE WHEN C.DIST_PARAM=" + distParam + " THEN C.START_DISTANCE ELSE (CASE WHEN C.DIST_PARAM=0 THEN C.START_DISTANCE/" + 1.609344 + " ELSE C.START_DISTANCE*" + 1.609344 + " END) END) || '=' || '0'";
        // With month grouping, DIS1 takes the highest distance recorded before the first day of
        // the row's month for the same car and type, joined to a quantity with '='. If no earlier
        // record exists, it falls back to the start distance with "=0".
        String dis1 = "(SELECT (CASE WHEN (SELECT MAX(DISTANCE) FROM FUELS WHERE DATE < strftime('%Y-%m-01 00:00:00', F.DATE) AND CAR_ID=F.CAR_ID AND TYPE_ID=F.TYPE_ID) IS NULL THEN " + expression + " " +
                "ELSE (CASE WHEN C.DIST_PARAM=" + distParam + " THEN MAX(DISTANCE) " +
                "ELSE (CASE WHEN C.DIST_PARAM=0 THEN MAX(DISTANCE)/" + 1.609344 + " " +
                "ELSE MAX(DISTANCE)*" + 1.609344 + " END) " +
                "END) || '=' || (CASE WHEN C.QUANT_PARAM=" + quantParam + " THEN QUANTITY " +
                "ELSE (CASE WHEN C.QUANT_PARAM=0 THEN QUANTITY/" + 3.78541178 + " " +
                "ELSE QUANTITY*" + 3.78541178 + " END) END) END) FROM FUELS WHERE " +
                "DATE < strftime('%Y-%m-01 00:00:00', F.DATE) AND CAR_ID=F.CAR_ID AND TYPE_ID=F.TYPE_ID) AS DIS1";
        // Without month grouping, DIS1 is always the start distance with "=0".
        query.append(!groupsNames.contains("MONTH") ? expression + " AS DIS1" : dis1);
        // DIS2 is the highest distance of the car and type within the row's month paired with a
        // quantity, in the same "distance=quantity" form, so the report can split it on '='.
        query.append(", (SELECT (CASE WHEN C.DIST_PARAM=" + distParam + " THEN MAX(DISTANCE) ELSE (CASE WHEN C.DIST_PARAM=0 THEN MAX(DISTANCE)/" + 1.609344 + " ELSE MAX(DISTANCE)*" + 1.609344 + " END) END) FROM FUELS WHERE strftime('%Y %m', DATE) = strftime('%Y %m', F.DATE) AND CAR_ID = F.CAR_ID AND TYPE_ID = F.TYPE_ID) || '=' || (CASE WHEN C.QUANT_PARAM=" + quantParam + " THEN QUANTITY ELSE (CASE WHEN C.QUANT_PARAM=0 THEN QUANTITY/" + 3.78541178 + " ELSE QUANTITY*" + 3.78541178 + " END) END) AS DIS2, SUM(F.COST) AS TOTALSUM, "
                + "0 AS REP_SOURCE FROM FUELS AS F JOIN CARS AS C ON F.CAR_ID=C.ID JOIN TYPES AS T ON F.TYPE_ID=T.ID");
        // The bundle must carry a Filter; its buildWhereClause("Types") supplies the WHERE clause
        // for the fuel part.
        Filter filter = bundle.getParcelable("filter");
        query.append(filter.buildWhereClause("Types"));
        query.append(grouping);
        // In the service part, TYPE_ID is negated so a service type never merges with a fuel type
        // of the same id. TOTALQUANTITY counts services here, and DIS1 and DIS2 are fixed at
        // "0=0".
        query.append(" UNION ALL SELECT C.MADE || ' ' || C.MODEL AS CAR, C.ID AS CAR_ID, C.START_DISTANCE AS START_DISTANCE, strftime('%Y%m', DATE) AS MONTH, T.NAME AS TYPE, -1 * T.ID AS TYPE_ID, COUNT(T.ID) AS TOTALQUANTITY, 0 || '=' || 0  AS DIS1, 0 || '=' || 0 AS DIS2, SUM(S.COST) AS TOTALSUM, 1 AS REP_SOURCE FROM SERVICES AS S JOIN CARS AS C ON S.CAR_ID=C.ID JOIN SERVTYPES AS T ON S.SERVICE_TYPE=T.ID ");

        // When Utils.getAl is false, the Filter is not applied to services and only rows matching
        // TYPE_ID=1 are kept.
        if (Utils.getAl(getContext()))
            query.append(filter.buildWhereClause("ServiceTypes"));
        else
            query.append("WHERE TYPE_ID=1");

        query.append(grouping);
        // The same ORDER BY text is used both inside the union and in the outer query.
        StringBuilder orderBy = new StringBuilder();
        appendOrderBy(orderBy, groupsNames);
        query.append(orderBy);
        // This closes the inner SELECT opened by "FROM (" at the start of the query.
        query.append(") ");
        query.append(grouping);
        query.append(orderBy);
        setSelection(query.toString());
        // The selection args carry the enabled group names in order, for example {"CAR_ID",
        // "MONTH"}.
        setSelectionArgs(groupsNames.toArray(new String[groupsNames.size()]));
    }

    /**
     * Example: the titles CAR_ID then MONTH yield " GROUP BY CAR_ID, MONTH".
     */
    private void appendGroupBy(StringBuilder sb, String groupName) {
        if (sb.length() == 0)
            sb.append(" GROUP BY ");
        else
            sb.append(", ");
        sb.append(groupName);
    }

    /**
     * Example: [CAR_ID, MONTH] yields " ORDER BY CAR_ID, MONTH DESC". MONTH and TYPE_ID always
     * sort descending.
     */
    private void appendOrderBy(StringBuilder sb, List<String> groups) {
        for (String groupName : groups) {
            if (sb.length() == 0)
                sb.append(" ORDER BY ");
            else
                sb.append(", ");
            sb.append(groupName);
            if (groupName.equals("MONTH") || groupName.equals("TYPE_ID"))
                sb.append(" DESC");
        }
    }

    @Override
    public void onStartLoading() {
        // The query is rebuilt before super starts the load so that the load uses the fresh
        // selection. This needs arguments already set by prepareQuery.
        prepareQuery(arguments);
        super.onStartLoading();

    }

}
