/*
 * Holds a non-null Android Context, which StorageProvider reads to build its settings store.
 */
package app.di;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AppModule {
    @NonNull
    public final Context context;

    public AppModule(@NonNull Context context) {
        this.context = context;
    }
}
