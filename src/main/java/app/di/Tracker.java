/*
 * Interface with one method that takes an event name string.
 */
package app.di;

import androidx.annotation.NonNull;

public interface Tracker {

    void track(@NonNull String event);
}
