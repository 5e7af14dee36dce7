package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.ActionRunnable;
import app.analytics.AsyncInitializer;
import app.analytics.WeakCache;
import app.di.SettingsStore;
import app.di.Tracker;

import h.a.o.d.a.c_2;

import j.Unit;
import j.p.a.Function0;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

import java.util.HashMap;

public final class SharedPrefsStore implements SettingsStore, SharedPreferences.OnSharedPreferenceChangeListener {

    public WeakCache<Tracker> mObservers;

    public final AsyncInitializer asyncInit;

    public HashMap<String, Object> mValues;
    public SharedPreferences mPreferences;


    public SharedPrefsStore( final Context context ) {

        if( context == null ) {

            Intrinsics.f( "context" );

            throw null;
        }

        asyncInit = new AsyncInitializer();

        final class PreferencesInit extends Lambda implements Function0<Unit> {

            PreferencesInit() {

                super( 0 );
            }

            @Override
            public Unit invoke() {

                final SharedPreferences p = context.getSharedPreferences( "SmoothTravel", 0 );
                p.registerOnSharedPreferenceChangeListener( SharedPrefsStore.this );

                Intrinsics.b( p, "context.getSharedPrefere\u2026anagerImpl)\n            }" );

                SharedPrefsStore.this.mPreferences = p;
                SharedPrefsStore.this.mObservers = new WeakCache<>( Tracker.class );
                SharedPrefsStore.this.mValues = new HashMap<>();

                return Unit.a;
            }
        }

        final PreferencesInit init = new PreferencesInit();

        // The preferences are loaded on a background thread; every accessor waits for it
        synchronized( asyncInit.lock ) {

            if( !asyncInit.initialized ) {

                if( !asyncInit.initTask.j() ) {

                    throw new IllegalStateException( "AsyncInit object initialization has been already started" );
                }

                final ActionRunnable action = new ActionRunnable( asyncInit, init );
                h.a.o.b.b_2.a( action, "run is null" );

                final h.a.a fromAction = new c_2( action );
                Intrinsics.b( fromAction, "Completable.fromAction { init.invoke() }" );

                final h.a.a onComputation = fromAction.d( h.a.p.a.a_4 );
                Intrinsics.b( onComputation, "source.subscribeOn(Schedulers.computation())" );

                final h.a.n.a onDone = asyncInit.onInitDone;
                final h.a.n.b_2<Throwable> onFail = asyncInit.onInitFail;
                h.a.o.b.b_2.a( onFail, "onError is null" );
                h.a.o.b.b_2.a( onDone, "onComplete is null" );

                final h.a.o.c.b_2 observer = new h.a.o.c.b_2( onFail, onDone );
                onComputation.b( observer );

                Intrinsics.b( observer, "RxUtils.comp(Completable\u2026e(onInitDone, onInitFail)" );

                asyncInit.initTask = observer;
            }
        }
    }


    @Override
    public int getInt( final String key, final int defValue ) {

        if( key == null ) {

            Intrinsics.f( "key" );

            throw null;
        }

        this.asyncInit.awaitInit();

        final SharedPreferences pref = this.mPreferences;

        if( pref == null ) {

            Intrinsics.g( "mPreferences" );

            throw null;
        }

        return pref.getInt( key, defValue );
    }

    @Override
    public void putInt( final String key, final int value ) {

        if( key == null ) {

            Intrinsics.f( "key" );

            throw null;
        }

        this.asyncInit.awaitInit();

        final SharedPreferences pref = this.mPreferences;

        if( pref == null ) {

            Intrinsics.g( "mPreferences" );

            throw null;
        }

        final SharedPreferences.Editor edit = pref.edit();

        edit.putInt( key, value );

        edit.apply();
    }


    @Override
    public boolean getBoolean( String key, boolean defValue ) {
        this.asyncInit.awaitInit();
        SharedPreferences pref = this.mPreferences;

        if( pref != null ) {
            return pref.getBoolean( key, defValue );
        } else {
            Intrinsics.g( "mPreferences" );
            throw null;
        }
    }

    @Override
    public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences, final String key ) {

        this.asyncInit.awaitInit();

        if( key != null ) {

            final WeakCache<Tracker> observers = this.mObservers;

            if( observers == null ) {

                Intrinsics.g( "mObservers" );

                throw null;
            }

            observers.forEach( new KeyNotifier( key ) );
        }
    }



}
