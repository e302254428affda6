/*
 * Turns a backup XML document into a list of ContentProviderOperation inserts, one per car, type,
 * servtype, fuel, service and reportsave element, and writes the values of a properties element
 * straight into the default shared preferences. startElement picks a section and a fresh
 * ContentValues for each record element, and characters collects text. endElement maps each closed
 * child element into that record's values and, when the record closes, builds its insert. The
 * sections map decides whether fuel, service, reportsave and properties records are read at all;
 * cars, types and service types always are. Callers parse first, then read getOperations and
 * hasServiceTypes.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import psv.apps.carsmanager.core.utils.Utils;

public class BackupParser extends DefaultHandler {
	/**
	 * Which record is being filled: 0 car, 1 type, 2 servtype, 3 fuel, 4 service, 5 reportsave, 6
	 * properties, -1 none. Child elements met while it is -1 are ignored.
	 */
	private int section = -1;

	private ArrayList operations;
	private ContentValues values;
	/**
	 * Must map "fillings", "services", "reportSaves" and "properties" to Boolean values. A missing
	 * key fails unboxing with a NullPointerException as soon as an element reaches that test.
	 */
	private HashMap enabledSections;
	private boolean serviceTypeSeen;
	private String currentText;
	private Context context;

	public BackupParser(Context context, HashMap enabledSections) {
        this.enabledSections = enabledSections;
		this.context = context;
	}

	/**
	 * Null until parsing starts; startDocument replaces the list for each parse.
	 */
	public ArrayList getOperations() {
		return operations;
	}

	@Override
    public void startDocument() {
        // A fresh list and flag per document, so a reused parser carries no records or service
        // type flag over from an earlier parse.
        operations = new ArrayList();
		serviceTypeSeen = false;
    }

	public boolean hasServiceTypes() {
		return serviceTypeSeen;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // Every element, including child fields, resets the text buffer, so endElement sees only
        // the text of the element just closed, for example "5" for <id>5</id>.
        currentText = "";
        if (localName.equals("car")) {
            section = 0;
            // A new ContentValues per record keeps the fields of one record from leaking into the
            // next.
            values = new ContentValues();
        } else if (localName.equals("type")) {
            section = 1;
            values = new ContentValues();
        } else if (localName.equals("servtype")) {
            section = 2;
            values = new ContentValues();
        } else if ((Boolean) enabledSections.get("fillings") && localName.equals("fuel")) {
            section = 3;
            values = new ContentValues();
        } else if ((Boolean) enabledSections.get("services") && localName.equals("service")) {
            section = 4;
            values = new ContentValues();
        } else if ((Boolean) enabledSections.get("reportSaves") && localName.equals("reportsave")) {
            section = 5;
            values = new ContentValues();
        } else if ((Boolean) enabledSections.get("properties") && localName.equals("properties")) {
            section = 6;
            values = new ContentValues();
        }
	}

	@Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // Numeric fields are parsed with valueOf, so text that is not a number throws
        // NumberFormatException out of the parse. Only the two flag fields and the properties
        // values tolerate bad text.
        switch (section) {
            case 0: //car
                if (localName.equals("id")) {
                    // The ID from the backup is inserted as the row's ID rather than left for the
                    // table to assign.
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("made")) {
                    values.put("MADE", Utils.decodeText(currentText));
                } else if (localName.equals("model")) {
                    values.put("MODEL", Utils.decodeText(currentText));
                } else if (localName.equals("startdistance")) {
                    values.put("START_DISTANCE", Double.valueOf(currentText));
                } else if (localName.equals("quant_param")) {
                    values.put("QUANT_PARAM", Integer.valueOf(currentText));
                } else if (localName.equals("dist_param")) {
                    values.put("DIST_PARAM", Integer.valueOf(currentText));
                } else if (localName.equals("fuelexp_param")) {
                    values.put("FUELEXP_PARAM", Integer.valueOf(currentText));
                } else if (localName.equals("isdefault")) {
                    values.put("ISDEFAULT", Integer.valueOf(currentText));
                }
                break;
            case 1: // type
                if (localName.equals("id")) {
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("name")) {
                    values.put("NAME", Utils.decodeText(currentText));
                } else if (localName.equals("cost")) {
                    values.put("COST", Double.valueOf(currentText));
                } else if (localName.equals("isdefault")) {
                    values.put("ISDEFAULT", Integer.valueOf(currentText));
                }
                break;
            case 2: // servtype
                if (localName.equals("id")) {
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("name")) {
                    values.put("NAME", Utils.decodeText(currentText));
                } else if (localName.equals("isdefault")) {
                    values.put("ISDEFAULT", Integer.valueOf(currentText));
                }
                break;
            case 3: // fillings
                if (localName.equals("id")) {
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("date")) {
                    // Dates are stored as the raw text, unparsed.
                    values.put("DATE", currentText);
                } else if (localName.equals("car_id")) {
                    values.put("CAR_ID", Long.valueOf(currentText));
                } else if (localName.equals("type_id")) {
                    values.put("TYPE_ID", Long.valueOf(currentText));
                } else if (localName.equals("distance")) {
                    values.put("DISTANCE", Double.valueOf(currentText));
                } else if (localName.equals("quantity")) {
                    values.put("QUANTITY", Double.valueOf(currentText));
                } else if (localName.equals("cost")) {
                    values.put("COST", Double.valueOf(currentText));
                } else if (localName.equals("sum_per_unit")) {
                    values.put("SUM_PER_UNIT", Double.valueOf(currentText));
                } else if (localName.equals("comment")) {
                    values.put("COMMENT", Utils.decodeText(currentText));
                }
                break;

            case 4: // service
                if (localName.equals("id")) {
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("date")) {
                    values.put("DATE", currentText);
                } else if (localName.equals("car_id")) {
                    values.put("CAR_ID", Long.valueOf(currentText));
                } else if (localName.equals("distance")) {
                    values.put("DISTANCE", Double.valueOf(currentText));
                } else if (localName.equals("cost")) {
                    values.put("COST", Double.valueOf(currentText));
                } else if (localName.equals("comment")) {
                    values.put("COMMENT", Utils.decodeText(currentText));
                } else if (localName.equals("include_in_total")) {
                    // Accepts either a number or a boolean word. "1" gives 1; "true" fails the
                    // integer parse and gives 1; any other word, such as "yes", gives 0.
                    int v = 0;
                    try {
                        v = Integer.valueOf(currentText);
                    } catch (Exception ex) {
                        try {
                            v = Boolean.valueOf(currentText) ? 1 : 0;
						} catch (Exception ex1) {
						}
					}
					values.put("INCLUDE_INTOTAL", v);
				} else if (localName.equals("service_type")) {
                    values.put("SERVICE_TYPE", Long.valueOf(currentText));
                } else if (localName.equals("notification_enabled")) {
                    // Same number-or-boolean rule as include_in_total.
                    int v = 0;
                    try {
                        v = Integer.valueOf(currentText);
                    } catch (Exception ex) {
                        try {
                            v = Boolean.valueOf(currentText) ? 1 : 0;
						} catch (Exception ex1) {
						}
					}
					values.put("NOTIFY_ENABLED", v);
				} else if (localName.equals("notification_type")) {
                    values.put("NOTIFY_TYPE", Integer.valueOf(currentText));
                } else if (localName.equals("notification_distance")) {
                    values.put("NOTIFY_DISTANCE", Double.valueOf(currentText));
                } else if (localName.equals("notification_date")) {
                    values.put("NOTIFY_DATE", currentText);
                }
                break;

            case 5: // reportsave
                if (localName.equals("id")) {
                    values.put("ID", Long.valueOf(currentText));
                } else if (localName.equals("name")) {
                    values.put("NAME", Utils.decodeText(currentText));
                } else if (localName.equals("groups")) {
                    values.put("GROUPS", currentText);
                } else if (localName.equals("fields")) {
                    values.put("FIELDS", currentText);
                } else if (localName.equals("filters")) {
                    values.put("FILTERS", currentText);
                } else if (localName.equals("isdefault")) {
                    values.put("ISDEFAULT", Integer.valueOf(currentText));
                }
                break;
            case 6: // properties
                // Property values go directly to shared preferences as each element closes, not
                // into an operation, so they are saved even if the operations are never applied.
                // Text that is not an integer is skipped.
                if (localName.equals("currensyindex")) {
                    try {
                        int v = Integer.valueOf(currentText);
						putDefaultInt(context, "DefaultCurrency", v);
					} catch (Exception ex) {
					}
				} else if (localName.equals("reportdistance")) {
                    try {
                        int v = Integer.valueOf(currentText);
						putDefaultInt(context, "DefaultDistanceReport", v);
					} catch (Exception ex) {
					}
				} else if (localName.equals("reportquantity")) {
                    try {
                        int v = Integer.valueOf(currentText);
						putDefaultInt(context, "DefaultQuantReport", v);
					} catch (Exception ex) {
					}
				} else if (localName.equals("reportconsumption")) {
                    try {
                        int v = Integer.valueOf(currentText);
						putDefaultInt(context, "DefaultConsReport", v);
					} catch (Exception ex) {
					}
				}
				break;
		}

        // Cars, types and service types are inserted at the front of the list and the other
        // records are appended, so those rows come before fuels, services and report saves. Front
        // insertion reverses their own order: car A, car B, fuel F gives [B, A, F].
        if (localName.equals("car")) {
            operations.add(0, ContentProviderOperation.newInsert(CarsTable.contentUri)
							.withValues(values).build());
            section = -1;
        } else if (localName.equals("type")) {
            operations.add(0, ContentProviderOperation.newInsert(TypesTable.contentUri)
							.withValues(values).build());
            section = -1;
        } else if (localName.equals("servtype")) {
			// Lets the caller learn through hasServiceTypes that at least one service type record
			// was read.
			serviceTypeSeen = true;
			operations.add(0, ContentProviderOperation.newInsert(ServiceTypesTable.contentUri)
							.withValues(values).build());
            section = -1;
        } else if ((Boolean) enabledSections.get("fillings") && localName.equals("fuel")) {
            operations.add(ContentProviderOperation.newInsert(FuelsTable.contentUri)
							.withValues(values).build());
            section = -1;
        } else if ((Boolean) enabledSections.get("services") && localName.equals("service")) {
            operations.add(ContentProviderOperation.newInsert(ServicesTable.contentUri)
							.withValues(values).build());
            section = -1;
		} else if ((Boolean) enabledSections.get("reportSaves") && localName.equals("reportsave")) {
            operations.add(ContentProviderOperation.newInsert(ReportSavesTable.contentUri)
							.withValues(values).build());
			section = -1;
		} else if ((Boolean) enabledSections.get("properties") && localName.equals("properties")) {
			section = -1;
		}
	}

    /*
     * Appends the characters from the XML file into a buffer, so that the
       whole string
     * can be assembled, in case the parser splits the processing.
     */
    @Override
    public void characters(char ch[], int start, int length)
        {
                currentText += new String(ch, start, length);
        }

    /**
     * Writes one integer to the default shared preferences; commit writes synchronously, and its
     * success result is ignored.
     */
    public static void putDefaultInt(Context context, String key, int value) {

        SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
