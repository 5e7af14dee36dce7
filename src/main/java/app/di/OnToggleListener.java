/*
 * Callback interface that takes a single enabled flag through onToggle.
 */
package app.di;

public interface OnToggleListener {

    void onToggle(boolean enabled);
}
