/*
 * Interface for an enabled state that accepts listener registration and removal.
 */
package app.di;

import androidx.annotation.NonNull;

public interface Toggleable {
    boolean isEnabled();

    void addListener(@NonNull OnToggleListener listener);

    void removeListener(@NonNull OnToggleListener listener);
}
