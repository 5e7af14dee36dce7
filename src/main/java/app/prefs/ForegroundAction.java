/*
 * Kotlin function object applied to an OnToggleListener. It passes the captured
 * ForegroundManagerImpl's foreground field to onToggle, reading it at call time rather than when
 * the action is built. The superclass argument 1 is the function's arity.
 */
package app.prefs;

import app.di.OnToggleListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import smooth.travel.common.core.impl.ForegroundManagerImpl;

public final class ForegroundAction extends Lambda<Unit> implements Function1<OnToggleListener, Unit> {

    public final ForegroundManagerImpl manager;


    public ForegroundAction( final ForegroundManagerImpl manager ) {

        super( 1 );

        this.manager = manager;
    }


    @Override
    public Unit invoke( final OnToggleListener it ) {

        if( it == null ) {

            Intrinsics.checkNotNullParameter( it, "it" );

            throw null;
        }

        it.onToggle( manager.foreground );

        return Unit.INSTANCE;

    }




}
