/*
 * Kotlin function object that reports one preference key to a Tracker by calling track with it.
 * SharedPrefsStore applies it to the trackers in its observer cache when a preference changes.
 */
package app.prefs;

import app.di.Tracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KeyNotifier extends Lambda<Unit> implements Function1<Tracker, Unit> {

    public final String key;


    public KeyNotifier( final String key ) {

        super( 1 );

        this.key = key;
    }


    @Override
    public Unit invoke( final Tracker it ) {

        if( it == null ) {

            Intrinsics.checkNotNullParameter( it, "it" );

            throw null;
        }

        it.track( key );

        return Unit.INSTANCE;
    }


}
