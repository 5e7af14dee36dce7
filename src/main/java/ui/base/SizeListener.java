/*
 * Callback receiving a new width and height as two ints.
 */
package ui.base;

public interface SizeListener {

    void onSizeChanged(int w, int h);
}
