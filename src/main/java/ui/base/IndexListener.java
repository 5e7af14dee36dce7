/*
 * Callback receiving a single int index when one is selected.
 */
package ui.base;

public interface IndexListener {

    void onIndexSelected(int index);
}
