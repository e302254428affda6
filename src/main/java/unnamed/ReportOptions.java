/*
 * Builds a settings list for a report: one report type row, a filters header, and rows for cars,
 * type and period. Callers store the chosen type index, filters and period through the setters.
 * configureItem reads them by row id to fill each row's summary. The values are only read when a
 * row is configured, so a setter alone does not change what a row already shows.
 */
package unnamed;

import android.content.Context;

import psv.apps.carsmanager.R;

class ReportOptions extends SettingsAdapter
{
	private int selectedIndex;

	private long selectedPeriod;

	private String[] reportTypes;

	private String[] periods;

	private String serviceFilter;

	private String fuelFilter;

	private String carFilter;

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public ReportOptions(Context context)
	{
		super(context);
		// Array positions must match the values later given to setSelectedIndex and setPeriod,
		// which index these arrays directly.
		reportTypes = context.getResources().getStringArray(R.array.reportcsvtype);
		periods = context.getResources().getStringArray(R.array.piriodlist);
		add(new ListItem(context, 1, R.drawable.ic_action_excel, R.string.reporttype, -1));
		add(new HeaderItem(context, 2, 0, R.string.filters));
		add(new ListItem(context, 3, R.drawable.ic_action_car, R.string.cars, -1));
		add(new ListItem(context, 4, R.drawable.ic_action_fuel, R.string.type, -1));
		add(new ListItem(context, 5, R.drawable.ic_action_date, R.string.periods, -1));

		// All three filters start as the same "all" string until a setter replaces them.
		serviceFilter = fuelFilter = carFilter = context.getString(R.string.all);
	}

	@Override
	protected void configureItem(int viewType, ListItem item, RowHolder holder)
	{
		switch (item.getId())
		{
		case 1:
			// selectedIndex starts at 0, so before any set this shows the first report type; an
			// index past the array's end throws.
			item.setSummary(reportTypes[selectedIndex]);
			break;
		case 3:
			item.setSummary(carFilter);
			break;
		case 4:
			// The type row shows the fuel or service filter depending on the report type
			switch (selectedIndex)
			{
			// Type 0 shows the fuel filter and type 1 the service filter; any other index returns
			// and leaves the row's summary and icon unchanged.
			case 0:
				item.setSummary(fuelFilter);
				item.setIcon(R.drawable.ic_action_fuel);
				return;
			case 1:
				item.setSummary(serviceFilter);
				item.setIcon(R.drawable.ic_action_services);
				return;
			default:
				return;
			}
		case 5:
			// The long period is cast to int to index the array, e.g. setPeriod(2) shows the third
			// entry; it must lie within the array's bounds.
			item.setSummary(periods[(int) selectedPeriod]);
			break;
		default:
			break;
		}
	}

	public void setCarFilter(String text)
	{
		carFilter = text;
	}

	public void setFuelFilter(String text)
	{
		fuelFilter = text;
	}

	public void setServiceFilter(String text)
	{
		serviceFilter = text;
	}

	public void setPeriod(long selectedPeriod)
	{
		this.selectedPeriod = selectedPeriod;
	}
}
