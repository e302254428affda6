/*
 * Callback that receives the id of a selected list item.
 */
package unnamed;

public interface ItemSelectionListener {

    public void onItemSelected(int id);

}
