package app.geo;

import j.p.b.Intrinsics;
import j.r.IntRange;

import java.io.IOException;
import java.util.ArrayList;

public final class TileLoader {

    public final TileSource provider;

    public h.a.l.b_2 subscription;

    public final TileListener listener;


    public TileLoader( final TileSource mProvider, final TileListener listener ) {

        if( mProvider == null ) {

            Intrinsics.f( "mProvider" );

            throw null;
        }
        this.provider = mProvider;
        this.listener = listener;
        h.a.l.b_2 init = h.a.o.a.c_2.INSTANCE;

        Intrinsics.b( init, "Disposables.disposed()" );
        this.subscription = init;
    }

    public static final class Lines {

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

                    if( Intrinsics.a( this.mNames, it.mNames ) && Intrinsics.a( this.mLines, it.mLines ) ) {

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

        boolean acceptName( int zoom, IntRange rangeLng, IntRange rangeLat, String name );
    }



    public final void loadRange( final IntRange rangeLng, final IntRange rangeLat, final int zoom ) {

        if( rangeLng == null ) {

            Intrinsics.f( "rangeLng" );

            throw null;
        }
        else if( rangeLat == null ) {

            Intrinsics.f( "rangeLat" );

            throw null;
        }
        else {
            if( !this.subscription.j() ) {
                this.subscription.h();
            }

            int count = zoom - zoom + 1;

            if( count < 0 ) {

                throw new IllegalArgumentException( "count >= 0 required but it was " + count );
            }

            h.a.c_2 zooms;

            if( count == 0 ) {

                zooms = h.a.o.d.b.c_2.e;
            }
            else if( count == 1 ) {

                Integer item = zoom;
                h.a.o.b.b_2.a( item, "item is null" );
                zooms = new h.a.o.d.b.d_2( item );
            }
            else {

                if( ( long ) zoom + ( count - 1 ) > 2147483647L ) {

                    throw new IllegalArgumentException( "Integer overflow" );
                }

                zooms = new h.a.o.d.b.e_2( zoom, count );
            }

            Intrinsics.b( zooms, "Observable.range(zoomMin, (zoomMax - zoomMin + 1))" );

            h.a.g_2 scheduler = h.a.p.a.b;
            h.a.o.b.b_2.a( scheduler, "scheduler is null" );

            h.a.c_2 source = new h.a.o.d.b.g_2<>( zooms, scheduler );
            Intrinsics.b( source, "source.subscribeOn(Schedulers.io())" );

            h.a.l.b_2 disposable = source.b( new LoadConsumer<>( this, rangeLng, rangeLat ), new ErrorConsumer<>( this ), new CompleteAction( this ), h.a.o.b.a.c );
            Intrinsics.b( disposable, "RxUtils\n            .io(\u2026sFinish() }\n            )" );
            this.subscription = disposable;
        }
    }
}
