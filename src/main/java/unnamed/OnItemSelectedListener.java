/*
 * Callback that receives a Class together with a long record id.
 */
package unnamed;

public interface OnItemSelectedListener {

    void onItemSelected(Class cls, long recordId);
}
