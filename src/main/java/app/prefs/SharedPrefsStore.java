/*
 * Settings store over the private SharedPreferences file named SmoothTravel, whose loading is
 * handed to RxJava's computation scheduler. The constructor only schedules PreferencesInit through
 * AsyncInitializer. That init opens the file, registers this store as its change listener and
 * creates the observer cache. The int and boolean accessors and the change callback wait on the
 * initializer first, then use mPreferences, and each change is relayed by key to the Trackers in
 * the weak observer cache.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.ActionRunnable;
import app.analytics.AsyncInitializer;
import app.analytics.WeakCache;
import app.di.SettingsStore;
import app.di.Tracker;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class SharedPrefsStore implements SettingsStore, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null until the background init has run, like mPreferences and mValues.
     */
    public WeakCache<Tracker> mObservers;

    public final AsyncInitializer asyncInit;

    public HashMap<String, Object> mValues;
    public SharedPreferences mPreferences;


    public SharedPrefsStore( final Context context ) {

        if( context == null ) {

            Intrinsics.checkNotNullParameter( context, "context" );

            throw null;
        }

        asyncInit = new AsyncInitializer();

        // Runs on a computation thread. The fields it assigns are the ones the accessors check for
        // null after waiting.
        final class PreferencesInit extends Lambda<Unit> implements Function0<Unit> {

            PreferencesInit() {

                super( 0 );
            }

            @Override
            public Unit invoke() {

                final SharedPreferences p = context.getSharedPreferences( "SmoothTravel", Context.MODE_PRIVATE );
                p.registerOnSharedPreferenceChangeListener( SharedPrefsStore.this );

                Intrinsics.checkNotNullExpressionValue( p, "context.getSharedPrefere\u2026anagerImpl)\n            }" );

                SharedPrefsStore.this.mPreferences = p;
                SharedPrefsStore.this.mObservers = new WeakCache<>( Tracker.class );
                SharedPrefsStore.this.mValues = new HashMap<>();

                return Unit.INSTANCE;
            }
        }

        final PreferencesInit init = new PreferencesInit();

        // The preferences are loaded on a background thread; every accessor waits for it
        synchronized( asyncInit.lock ) {

            // Under the lock, an undisposed handle on an uninitialized object means a start is
            // already under way, so a second start is refused with IllegalStateException.
            if( !asyncInit.initialized ) {

                if( !asyncInit.disposable.isDisposed() ) {

                    throw new IllegalStateException( "AsyncInit object initialization has been already started" );
                }

                final ActionRunnable action = new ActionRunnable( asyncInit, init );

                final Completable fromAction = Completable.fromAction( action );
                Intrinsics.checkNotNullExpressionValue( fromAction, "Completable.fromAction { init.invoke() }" );

                // Reading the preferences file on a computation thread keeps the constructor from
                // waiting for it.
                final Completable onComputation = fromAction.subscribeOn( Schedulers.computation() );
                Intrinsics.checkNotNullExpressionValue( onComputation, "source.subscribeOn(Schedulers.computation())" );

                final Action onDone = asyncInit.onComplete;
                final Consumer<Throwable> onFail = asyncInit.onError;

                // Success and failure go to the initializer's own callbacks. The returned handle
                // is stored so that a later start attempt can detect this one.
                final Disposable observer = onComputation.subscribe( onDone, onFail );

                Intrinsics.checkNotNullExpressionValue( observer, "RxUtils.comp(Completable\u2026e(onInitDone, onInitFail)" );

                asyncInit.disposable = observer;
            }
        }
    }


    @Override
    public int getInt( final String key, final int defValue ) {

        if( key == null ) {

            Intrinsics.checkNotNullParameter( key, "key" );

            throw null;
        }

        // Waiting first matters because only the background init sets mPreferences. If it is still
        // null after the wait, the Kotlin uninitialized-property exception is thrown.
        this.asyncInit.awaitInit();

        final SharedPreferences pref = this.mPreferences;

        if( pref == null ) {

            Intrinsics.throwUninitializedPropertyAccessException( "mPreferences" );

            throw null;
        }

        return pref.getInt( key, defValue );
    }

    @Override
    public void putInt( final String key, final int value ) {

        if( key == null ) {

            Intrinsics.checkNotNullParameter( key, "key" );

            throw null;
        }

        this.asyncInit.awaitInit();

        final SharedPreferences pref = this.mPreferences;

        if( pref == null ) {

            Intrinsics.throwUninitializedPropertyAccessException( "mPreferences" );

            throw null;
        }

        final SharedPreferences.Editor edit = pref.edit();

        edit.putInt( key, value );

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getInt sees the new value. It also notifies listeners on the file, this store
        // included.
        edit.apply();
    }


    @Override
    public boolean getBoolean( String key, boolean defValue ) {
        this.asyncInit.awaitInit();
        SharedPreferences pref = this.mPreferences;

        if( pref != null ) {
            return pref.getBoolean( key, defValue );
        } else {
            Intrinsics.throwUninitializedPropertyAccessException( "mPreferences" );
            throw null;
        }
    }

    @Override
    public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences, final String key ) {

        this.asyncInit.awaitInit();

        // A null key has no name to report, so no Tracker is notified for it.
        if( key != null ) {

            final WeakCache<Tracker> observers = this.mObservers;

            if( observers == null ) {

                Intrinsics.throwUninitializedPropertyAccessException( "mObservers" );

                throw null;
            }

            // Applies a KeyNotifier to the Trackers in the cache, so each one gets the changed key
            // through track.
            observers.forEach( new KeyNotifier( key ) );
        }
    }



}
