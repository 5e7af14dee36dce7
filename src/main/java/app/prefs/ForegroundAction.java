package app.prefs;

import app.di.OnToggleListener;

import j.Unit;
import j.p.a.Function1;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

import smooth.travel.common.core.impl.ForegroundManagerImpl;

public final class ForegroundAction extends Lambda implements Function1<OnToggleListener, Unit> {

    public final ForegroundManagerImpl manager;


    public ForegroundAction( final ForegroundManagerImpl manager ) {

        super( 1 );

        this.manager = manager;
    }


    @Override
    public Unit invoke( final OnToggleListener it ) {

        if( it == null ) {

            Intrinsics.f( "it" );

            throw null;
        }

        it.onToggle( manager.foregroundState );

        return Unit.a;

    }




}
