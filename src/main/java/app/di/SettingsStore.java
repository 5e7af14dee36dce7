/*
 * Interface for reading ints and booleans by key with a fallback argument, and writing ints.
 */
package app.di;

import androidx.annotation.NonNull;

public interface SettingsStore  {
    int getInt(@NonNull String key, int onNotExist);

    boolean getBoolean(@NonNull String key, boolean onNotExist);

    void putInt(@NonNull String key, int value);
}
