/*
 * An ItemSelectionListener whose onItemSelected ignores the id it receives.
 */
package unnamed;

public class NoOpItemSelectionListener implements ItemSelectionListener {
    @Override
    public void onItemSelected(int id) {
        //dummy implementation
    }
}
