/*
 * Counts named events in a SettingsStore, one int per event. increment reads the stored count with
 * 0 as the fallback, adds one, writes it back and returns it, so two calls on a fresh store return
 * 1 and then 2.
 */
package app.di;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

public final class EventCounter {
    @NonNull public final SettingsStore settings;


    public final int increment(@NonNull String eventName) {
        String timesKey = this.eventKey(eventName);
        int timesNum = this.settings.getInt(timesKey, 0) + 1;
        this.settings.putInt(timesKey, timesNum);
        return timesNum;
    }

    public final int getCount(@NonNull String eventName) {
        return this.settings.getInt(this.eventKey(eventName), 0);
    }

    /**
     * Uppercases with the default locale, so "open" and "Open" share the key EVENT_COUNT_OPEN.
     */
    @SuppressLint({"DefaultLocale"})
    public final String eventKey(@NonNull String eventName) {
        return "EVENT_COUNT_" + eventName.toUpperCase();
    }

    public EventCounter(@NonNull SettingsStore settings) {
        this.settings = settings;
    }
}
