package app.prefs;

import app.di.Tracker;

import j.Unit;
import j.p.a.Function1;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

public final class KeyNotifier extends Lambda implements Function1<Tracker, Unit> {

    public final String key;


    public KeyNotifier( final String key ) {

        super( 1 );

        this.key = key;
    }


    @Override
    public Unit invoke( final Tracker it ) {

        if( it == null ) {

            Intrinsics.f( "it" );

            throw null;
        }

        it.track( key );

        return Unit.a;
    }


}
