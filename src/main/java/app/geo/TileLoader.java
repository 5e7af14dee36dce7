/*
 * Loads the tile lines for a longitude/latitude window at one zoom on RxJava's io scheduler and
 * reports them to a TileListener. loadRange disposes any running load, then subscribes
 * LoadConsumer, ErrorConsumer and CompleteAction. These three share this loader to reach provider
 * and listener. No observeOn is applied, so listener callbacks run on an io thread. TileSource
 * supplies names and coordinates, and Lines carries the accepted names with their coordinate
 * arrays.
 */
package app.geo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

public final class TileLoader {

    public final TileSource provider;

    /**
     * Handle of the current load; each loadRange call replaces it.
     */
    public Disposable subscription;

    public final TileListener listener;


    public TileLoader( final TileSource mProvider, final TileListener listener ) {

        if( mProvider == null ) {

            Intrinsics.checkNotNullParameter(mProvider, "mProvider");

            throw null;
        }
        this.provider = mProvider;
        this.listener = listener;
        // Starting from an already-disposed handle lets the first loadRange skip disposal without
        // a null check.
        Disposable init = Disposables.disposed();

        Intrinsics.checkNotNullExpressionValue( init, "Disposables.disposed()" );
        this.subscription = init;
    }

    public static final class Lines {

        /**
         * Parallel to mLines: the name at index i owns the coordinate array at index i.
         */
        public final ArrayList<String> mNames;

        public final ArrayList<float[]> mLines;


        public Lines( final ArrayList<String> names, final ArrayList<float[]> lines ) {

            this.mNames = names;
            this.mLines = lines;
        }

        @Override
        public boolean equals( final Object other ) {

            if( this != other ) {

                if( other instanceof Lines ) {

                    final Lines it = ( Lines ) other;

                    // ArrayList equality compares the float arrays by reference, so two Lines with
                    // equal coordinates held in separate arrays are not equal.
                    if( Intrinsics.areEqual( this.mNames, it.mNames ) && Intrinsics.areEqual( this.mLines, it.mLines ) ) {

                        return true;
                    }
                }

                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            int result = ( this.mNames != null ? this.mNames.hashCode() : 0 ) * 31;

            return result + ( this.mLines != null ? this.mLines.hashCode() : 0 );
        }

        @Override
        public String toString() {

            return "Lines(mNames=" + this.mNames + ", mLines=" + this.mLines + ")";
        }
    }

    public interface TileSource {

        float[] getCoordinates( int zoom, String name );

        String[] getNames( int zoom ) throws IOException;
    }

    public interface TileListener {

        void onLoaded( int zoom, IntRange rangeLng, IntRange rangeLat, Lines lines );

        void onError( Throwable error );

        void onComplete();

        /**
         * Filter called for each tile name at the loaded zoom; coordinates are fetched only for
         * names it accepts.
         */
        boolean acceptName( int zoom, IntRange rangeLng, IntRange rangeLat, String name );
    }



    public final void loadRange( final IntRange rangeLng, final IntRange rangeLat, final int zoom ) {

        if( rangeLng == null ) {

            Intrinsics.checkNotNullParameter(rangeLng, "rangeLng");

            throw null;
        }
        else if( rangeLat == null ) {

            Intrinsics.checkNotNullParameter(rangeLat, "rangeLat");

            throw null;
        }
        else {
            // Disposing the earlier subscription lets a new window replace one that is still
            // loading.
            if( !this.subscription.isDisposed() ) {
                this.subscription.dispose();
            }

            // count is always 1, so Observable.range emits only the given zoom and LoadConsumer
            // runs once per call.
            int count = zoom - zoom + 1;

            if( count < 0 ) {

                throw new IllegalArgumentException( "count >= 0 required but it was " + count );
            }

            Observable<Integer> zooms;

            zooms = Observable.range( zoom, count );

            Intrinsics.checkNotNullExpressionValue( zooms, "Observable.range(zoomMin, (zoomMax - zoomMin + 1))" );

            // subscribeOn moves the emission, and with it LoadConsumer's name and coordinate
            // reads, onto an io thread, so loadRange returns without waiting.
            Observable<Integer> source = zooms.subscribeOn( Schedulers.io() );
            Intrinsics.checkNotNullExpressionValue( source, "source.subscribeOn(Schedulers.io())" );

            // Functions.emptyConsumer ignores the onSubscribe Disposable. The returned handle is
            // kept in subscription so the next call can cancel this load.
            Disposable disposable = source.subscribe( new LoadConsumer<>( this, rangeLng, rangeLat ), new ErrorConsumer<>( this ), new CompleteAction( this ), Functions.emptyConsumer() );
            Intrinsics.checkNotNullExpressionValue( disposable, "RxUtils\n            .io(\u2026sFinish() }\n            )" );
            this.subscription = disposable;
        }
    }
}
