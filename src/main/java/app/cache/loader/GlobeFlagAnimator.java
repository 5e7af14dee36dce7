/*
 * Renders a set of visited countries and regions onto a globe and writes the frames through an
 * image, animated-image or video writer. renderAnimation drives the sequence on the calling
 * thread: it changes the globe model's viewport and angles or reloads the highlighted areas. As
 * the model's listener, this object receives onRenderRequested, which draws the background, globe
 * shapes, flag, label and watermark into the writer's canvas and stamps the frame with timeOffset.
 * The two-party barrier pairs each wait in the driving code with the wait at the end of
 * onRenderRequested, so the driver advances one frame at a time. timeOffset, currentFlag and label
 * are shared by both sides, and the ChartData methods pass the current paths and globe state to
 * ShapeRenderer.
 */
package app.cache.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.ObservableEmitter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import app.cache.lines.Area;
import app.cache.lines.AssetLineProvider;
import app.cache.lines.LineCache;
import app.geo.TileKey;
import app.region.RegionRepository;
import app.resources.R;

import video.encode.AnimFrameWriter;
import video.encode.FrameBuffer;
import video.encode.ImageFrameWriter;
import video.encode.VideoEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import smooth.travel.common.maps.lines.LineArea;
import smooth.travel.common.maps.lines.LineAreas;
import smooth.travel.main.common.maps.globe.GlobeAnimator;
import smooth.travel.main.common.visited.VisitedPlace;

/** Renders the visited places on the globe into an image, an animation or a video. */
public final class GlobeFlagAnimator extends GlobeAnimator
    implements PathRenderer.Listener, ChartData {

  /**
   * Frame size, theme, flag size, drawing switches and frame rate; all pixel sizes below are
   * derived from params.width.
   */
  public final AnimationParams params;
  /**
   * Iterated in order by renderAnimation; each place becomes one highlighted area, with its lands
   * as regions.
   */
  public final Collection<VisitedPlace> visited;
  /**
   * Where the current flag drawable is placed; the constructor makes it half as tall as it is
   * wide.
   */
  public final Rect flagBounds;
  public final RegionRepository nameResolver;
  public final Paint labelPaint;
  public final Paint textPaint;
  public final float textPadding;
  public final String watermarkText;
  public final float watermarkWidth;
  public final int backgroundColor;
  public final int labelX;
  public final int margin;
  public final int padding;
  /**
   * Largest vertical viewport inset used while the globe slides in and out in video mode.
   */
  public final int slideOffset;
  /**
   * Flag width in pixels: params.width divided by params.flagSize, truncated.
   */
  public final int flagSize;
  public final float unitSmall;
  public final float unitMedium;
  public final float unitLarge;
  public final ShapeRenderer renderer;
  /** Lets the animation thread wait until the requested frame has been drawn. */
  public final CyclicBarrier barrier;
  /**
   * Milliseconds per frame, truncated by integer division.
   */
  public final long frameInterval;
  /**
   * Chosen by renderAnimation from the render mode; null until then, and onRenderRequested draws
   * nothing while it is null.
   */
  public FrameBuffer frameWriter;
  /**
   * Timestamp in milliseconds given to the next frame; the driving code advances it and
   * onRenderRequested reads it.
   */
  public long timeOffset;
  /**
   * Drawn at flagBounds when params.drawFlag is set; null shows no flag.
   */
  public Drawable currentFlag;
  /**
   * Text drawn at the top when params.drawName is set; starts empty so a frame drawn before the
   * first place shows no name.
   */
  public String label = "";


  public GlobeFlagAnimator(
      Context context, Collection<VisitedPlace> visited, AnimationParams params) {
    super(new PathRenderer(new AssetLineProvider(context), null), null, 2);
    this.params = params;
    this.visited = visited;

    // Scale factors relative to a 640-pixel reference width; for width 640 they are 1, 0.5 and
    // about 1.5.
    this.unitSmall = this.params.width / 640f;
    this.unitMedium = this.params.width / 1280f;
    this.unitLarge = this.params.width / 426.666f;

    this.renderer = new ShapeRenderer(params.theme.foreground, params.theme.accent,
        params.theme.outline, this.unitSmall, this.unitMedium, this.unitLarge);

    this.backgroundColor = this.params.theme.background;
    this.barrier = new CyclicBarrier(2);

    this.watermarkText = context.getString(R.string.smooth_travel_url_full);
    this.nameResolver = new RegionRepository(context);
    // Example: width 640 and flagSize 15 give 42 pixels, since 640/15 ≈ 42.67 is truncated.
    this.flagSize = (int) (this.params.width / this.params.flagSize);

    Paint paint = new Paint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(params.theme.accent);
    paint.setStyle(Paint.Style.FILL);
    // Watermark text size is width/40, so 16 at width 640; textPadding below is half of it.
    paint.setTextSize((float) params.width / 40.0f);
    this.textPaint = paint;
    Paint boldPaint = new Paint();
    boldPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    boldPaint.setColor(params.theme.accent);
    boldPaint.setStyle(Paint.Style.FILL);
    // The name's text size is derived from the flag: 42/2.66 ≈ 15.8 for a 42-pixel flag.
    boldPaint.setTextSize((float) flagSize / 2.66f);
    boldPaint.setFakeBoldText(true);
    this.labelPaint = boldPaint;
    this.textPadding = this.textPaint.getTextSize() / 2;
    // margin and padding share one value, an eighth of the flag width; a 42-pixel flag gives 5.
    this.padding = (this.margin = (int) ((float) this.flagSize / 8.0f));
    // The name starts right of the flag when one is drawn: with padding 5 and flag 42 that is
    // 5+42+5 = 52, otherwise 5.
    this.labelX = this.padding + (this.params.drawFlag ? this.flagSize + this.padding : 0);
    // One thirty-second of the width, 20 pixels at width 640.
    this.slideOffset = (int)((float) this.params.width * 0.03125F);
    this.watermarkWidth = this.textPaint.measureText(this.watermarkText);
    // With margin 5 and flag 42 this is (5,5)-(47,26), so the flag is drawn at a 2:1 aspect ratio.
    this.flagBounds =
        new Rect(this.margin, this.margin, this.margin + this.flagSize, this.margin + this.flagSize / 2);
    // fps must be positive, since zero throws ArithmeticException; 15 fps gives 66 ms, so 15
    // frames cover 990 ms rather than a full second.
    this.frameInterval = 1000L / (long) this.params.fps;
    // Gives ShapeRenderer this object as its data source, served by the ChartData methods below.
    this.renderer.mData = this;

    this.globeModel.minHalfWidth = 45.0F;
  }

  /**
   * Throws any Throwable, checked or not, without declaring it: the cast to T is erased at
   * runtime, so callers' compilers see no checked exception. It never returns; the
   * RuntimeException return type only lets callers write throw rethrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
  }


  /** Rendering modes. */
  public static enum RenderMode {
    /**
     * The order matters: renderAnimation picks the frame writer by ordinal, 0 for IMAGE and 2 for
     * VIDEO.
     */
    IMAGE,
    ANIM,
    VIDEO;

    private RenderMode() {
    }
  }

  /** Class for animation settings. */
  public static final class AnimationParams implements Parcelable {

    /**
     * createFromParcel reads the fields back in exactly the order writeToParcel writes them.
     */
    public static final Creator CREATOR = new AnimationParamsCreator();
    public final int width;
    public final MapTheme theme;
    public final float flagSize;
    public final boolean drawFlag;
    public final boolean drawName;
    public final int fps;

    public AnimationParams(int width, MapTheme theme, float flagSize, boolean drawFlag,
        boolean drawName, int fps) {
      this.width = width;
      this.theme = theme;
      this.flagSize = flagSize;
      this.drawFlag = drawFlag;
      this.drawName = drawName;
      this.fps = fps;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      // Order: width, the theme's four colors inline, flagSize, the two booleans as 1 or 0, then
      // fps. theme must be non-null here, since its writeToParcel is called directly.
      parcel.writeInt(width);
      theme.writeToParcel(parcel, 0);
      parcel.writeFloat(flagSize);
      parcel.writeInt(drawFlag ? 1 : 0);
      parcel.writeInt(drawName ? 1 : 0);
      parcel.writeInt(fps);
    }

    /** Bits of {@code mask} select the default value for the matching argument. */
    public AnimationParams(int width, MapTheme theme, float flagSize, boolean drawFlag, boolean drawName,
        int fps, int mask) {
      // Example: mask 5 sets bits 1 and 4, so width becomes 640 and flagSize 15 while the other
      // arguments are kept.
      this((mask & 1) != 0 ? 640 : width,
          (mask & 2) != 0 ? MapTheme.DEFAULT_THEME : theme,
          (mask & 4) != 0 ? 15.0F : flagSize,
          (mask & 8) != 0 ? true : drawFlag,
          (mask & 16) != 0 ? true : drawName,
          (mask & 32) != 0 ? 15 : fps);
    }

    public AnimationParams() {
      // Mask 63 sets all six bits, so every field takes its default: 640, DEFAULT_THEME, 15, true,
      // true and 15 fps.
      this(0, null, 0.0F, false, false, 0, 63);
    }

    @Override
    public int describeContents() {
      return 0;
    }


    @Override
    public int hashCode() {
      // A 31-multiplier chain over the same fields that equals compares; flagSize enters through
      // floatToIntBits, consistent with Float.compare in equals.
      int result = this.width * 31;
      MapTheme theme = this.theme;
      result = (result + (theme != null ? theme.hashCode() : 0)) * 31;
      result = (result + Float.floatToIntBits(this.flagSize)) * 31;
      result = (result + (this.drawFlag ? 1 : 0)) * 31;
      return (result + (this.drawName ? 1 : 0)) * 31 + this.fps;
    }

    @Override
    public String toString() {
      return "Params(mWidth=" + this.width + ", mTheme=" + this.theme + ", mFlagSize=" + this.flagSize
          + ", mDrawFlag=" + this.drawFlag + ", mDrawName=" + this.drawName + ", mFPS=" + this.fps
          + ")";
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof AnimationParams) {
          AnimationParams other = (AnimationParams) obj;
          // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
          // matches the bit-based hash.
          if (this.width == other.width && Objects.equals(this.theme, other.theme) && Float
              .compare(this.flagSize, other.flagSize) == 0
              && this.drawFlag == other.drawFlag && this.drawName == other.drawName
              && this.fps == other.fps) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public static final class AnimationParamsCreator implements Creator {

      @Override
      public final Object createFromParcel(Parcel in) {
        return new AnimationParams(in.readInt(), (MapTheme) MapTheme.CREATOR.createFromParcel(in),
            in.readFloat(), in.readInt() != 0, in.readInt() != 0, in.readInt());
      }


      @Override
      public final Object[] newArray(int size) {
        return new AnimationParams[size];
      }
    }
  }

  /** Class for map theme. */
  public static final class MapTheme implements Parcelable {

    /**
     * Colors are packed 32-bit values written as long literals and narrowed by the int cast, which
     * keeps the low 32 bits.
     */
    public static final MapTheme DEFAULT_THEME =
        new MapTheme((int) 4291879152L, (int) 4293982463L, (int) 4282409088L, (int) 2164228096L);
    public static final MapTheme GRAY_THEME =
        new MapTheme((int) 4291875024L, Color.WHITE, Color.BLACK, (int) 2153799776L);
    public static final MapTheme SEPIA_THEME =
        new MapTheme((int) 4292858025L, (int) 4293910713L, (int) 4284758799L, (int) 2162470986L);
    public static final MapTheme GOOGLE_THEME =
        new MapTheme((int) 4292204763L, (int) 4293454056L, (int) 4284119680L, (int) 2158680831L);
    public static final MapTheme INKY_THEME =
        new MapTheme((int) 4293893356L, (int) 4294946044L, (int) 4285604602L, (int) 2153122438L);
    public static final MapTheme NEON_THEME =
        new MapTheme((int) 4280295456L, (int) 4281348144L, (int) 4286643968L, (int) 2164200595L);
    public static final Parcelable.Creator CREATOR = new MapThemeCreator();
    public final int background;
    public final int foreground;
    public final int accent;
    public final int outline;

    public MapTheme(int background, int foreground, int accent, int outline) {
      this.background = background;
      this.foreground = foreground;
      this.accent = accent;
      this.outline = outline;
    }

    @Override
    public String toString() {
      // Matching is by value through equals, so any theme with the same four colors as a preset
      // prints that preset's name; all others print UNKNOWN.
      return equals(DEFAULT_THEME) ? "DEF" : (equals(GRAY_THEME) ? "GRAY" : (equals(SEPIA_THEME) ? "SEPIA" : (equals(GOOGLE_THEME) ? "GOOGLE" : (equals(INKY_THEME) ? "INKY" : (equals(NEON_THEME) ? "NEON" : "UNKNOWN")))));
    }


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public int hashCode() {
      return ((this.background * 31 + this.foreground) * 31 + this.accent) * 31 + this.outline;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof MapTheme) {
          MapTheme other = (MapTheme) obj;
          if (this.background == other.background && this.foreground == other.foreground
              && this.accent == other.accent && this.outline == other.outline) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      // Same order that MapThemeCreator reads back; AnimationParams also depends on it because it
      // writes the theme inline.
      parcel.writeInt(this.background);
      parcel.writeInt(this.foreground);
      parcel.writeInt(this.accent);
      parcel.writeInt(this.outline);
    }


    public static final class MapThemeCreator implements Creator {

      @Override
      public final Object createFromParcel(Parcel in) {
        return new MapTheme(in.readInt(), in.readInt(), in.readInt(), in.readInt());
      }


      @Override
      public final Object[] newArray(int size) {
        return new MapTheme[size];
      }

    }
  }

  /** Passes the paths of one level together with the level's index to the callback. */
  public static final class FrameCallback extends Lambda
      implements Function1 {

    public final Function2 callback;
    public final int index;

    /**
     * Receives one level's paths from PathRenderer.withPaths and forwards them with the level
     * fixed at construction; returns Unit as Kotlin function types require.
     */
    @Override
    public Object invoke(Object paths) {
      List list = (List) paths;
      this.callback.invoke(list, this.index);
      return Unit.INSTANCE;
    }

    public FrameCallback(Function2 callback, int index) {
      // Declares arity 1 to Kotlin's Lambda base class.
      super(1);
      this.callback = callback;
      this.index = index;
    }
  }

  /**
   * Runs the whole render on the calling thread and blocks until the last frame is written. Each
   * step waits at the barrier for onRenderRequested, which must therefore arrive from another
   * thread. After each major step or frame it emits Unit, so subscribers can count progress.
   */
  public static final void renderAnimation(GlobeFlagAnimator animator, Context context,
      RenderMode renderMode, File outputFile, ObservableEmitter<Unit> emitter) {
    RenderMode imageMode = RenderMode.IMAGE;
    RenderMode videoMode = RenderMode.VIDEO;
    // Frames are always twice as wide as they are tall.
    int height = animator.params.width / 2;
    // Timestamps restart at zero for every render.
    animator.timeOffset = 0L;

    int ordinal = renderMode.ordinal();
    // Ordinal 0 (IMAGE) gets ImageFrameWriter, 2 (VIDEO) gets VideoEncoder, and anything else,
    // here ANIM, gets AnimFrameWriter.
    animator.frameWriter = ordinal != 0
        ? (ordinal != 2
        ? new AnimFrameWriter(animator.params.width, height, outputFile)
        : new VideoEncoder(animator.params.width, height, outputFile, animator.params.fps, null, 0, 48))
        : new ImageFrameWriter(animator.params.width, height, outputFile);

    ObservableEmitter<Unit> frameEmitter = emitter;
    if (!frameEmitter.isDisposed()) {
      frameEmitter.onNext(Unit.INSTANCE);
    }

    PathRenderer globeModel = animator.globeModel;
    // The listener stays cleared while the globe is reset and areas are loaded, so these updates
    // do not reach onRenderRequested.
    globeModel.listener = null;
    globeModel.update(0.0F, 0.0F, 1.0F, 1.0F, true);
    // For a still image every visited area is highlighted at once; the other modes add areas one
    // by one later.
    if (renderMode == imageMode) {
      Collection<VisitedPlace> visited = animator.visited;
      HashSet<Area> visitedAreas;
      // An empty collection reloads with null rather than with an empty set.
      if (visited.isEmpty()) {
        visitedAreas = null;
      } else {
        visitedAreas = new HashSet<>(visited.size());
        for (VisitedPlace place : visited) {
          String placeCode = place.getMPlace();
          HashSet<String> lands;
          // Places without lands become areas whose region set is null, not empty.
          if (place.getMLands() != null) {
            lands = new HashSet<>();
            for (VisitedPlace land : place.getMLands()) {
              lands.add(land.getMPlace());
            }
          } else {
            lands = null;
          }
          visitedAreas.add(new Area(placeCode, lands));
        }
      }
      globeModel.reload(visitedAreas);
    }

    try {
      // An interrupt here is rethrown unchecked and ends the render.
      Thread.sleep(500L);
    } catch (InterruptedException e) {
      throw rethrow(e);
    }
    if (!frameEmitter.isDisposed()) {
      frameEmitter.onNext(Unit.INSTANCE);
    }

    // From here every update reaches onRenderRequested, and each must be matched by exactly one
    // barrier wait below.
    globeModel.listener = animator;
    float viewHeight = height;
    globeModel.setViewport(new PointF(animator.params.width, viewHeight), new Rect());

    try {
      // Waits for the frame produced by the viewport change; an interrupt or a broken barrier
      // simply ends the wait.
      animator.barrier.await();
    } catch (InterruptedException | BrokenBarrierException e) {
    }

    if (!frameEmitter.isDisposed()) {
      frameEmitter.onNext(Unit.INSTANCE);
    }

    // Reloads the same areas again, now with the listener attached, so the resulting frame is the
    // image that gets written.
    if (renderMode == imageMode) {
      PathRenderer imageModel = animator.globeModel;
      Collection<VisitedPlace> visited = animator.visited;
      HashSet<Area> visitedAreas = null;
      if (!visited.isEmpty()) {
        visitedAreas = new HashSet<>(visited.size());
        for (VisitedPlace place : visited) {
          String placeCode = place.getMPlace();
          HashSet<String> lands;
          if (place.getMLands() != null) {
            lands = new HashSet<>();
            for (VisitedPlace land : place.getMLands()) {
              lands.add(land.getMPlace());
            }
          } else {
            lands = null;
          }
          visitedAreas.add(new Area(placeCode, lands));
        }
      }
      imageModel.reload(visitedAreas);

      try {
        animator.barrier.await();
      } catch (InterruptedException | BrokenBarrierException e) {
      }

      if (!frameEmitter.isDisposed()) {
        frameEmitter.onNext(Unit.INSTANCE);
      }
    } else {
      // Holds the first frame for 200 ms rounded to the frame grid: at 66 ms per frame this adds
      // 3*66+66 = 264.
      animator.timeOffset += animator.adjustDuration(200L);
      if (renderMode == videoMode) {
        // slide the globe in
        long steps = animator.adjustDuration(400L) / animator.frameInterval;
        if (1L <= steps) {
          long i = 1L;
          while (true) {
            PathRenderer stepModel = animator.globeModel;
            float progress = (float) i / steps;
            int offset = (int) (animator.slideOffset * progress);
            // The listener is detached around setViewport, so only the following update produces
            // this step's frame and barrier wait.
            stepModel.listener = null;
            stepModel.setViewport(new PointF(animator.params.width, viewHeight),
                new Rect(0, offset, 0, offset));
            stepModel.listener = animator;
            stepModel.update(stepModel.startAngle, stepModel.pitch, stepModel.zoom,
                1.0F - progress, true);

            try {
              animator.barrier.await();
            } catch (InterruptedException | BrokenBarrierException e) {
            }

            // Every drawn frame advances the timestamp by exactly one interval.
            animator.timeOffset += animator.frameInterval;
            if (!frameEmitter.isDisposed()) {
              frameEmitter.onNext(Unit.INSTANCE);
            }

            if (i == steps) {
              break;
            }

            ++i;
          }
        }
      }

      // Pauses for 600 ms, rounded to the frame grid, before the first place.
      animator.timeOffset += animator.adjustDuration(600L);

      // area accumulates highlight state for this place only; each new place starts with the
      // country alone.
      for (VisitedPlace place : animator.visited) {
        Area area = new Area(place.getMPlace(), null);
        // Line geometry for the country, keyed by place code; a null map or a missing code leaves
        // lineAreas null, which skips the turn animation.
        Map<String, LineAreas> areaMap = animator.globeModel.provider.loadAreas();
        LineAreas lineAreas;
        if (areaMap != null) {
          lineAreas = areaMap.get(place.getMPlace());
        } else {
          lineAreas = null;
        }

        String placeCode = place.getMPlace();
        Resources resources = context.getResources();
        String lowerCode;
        if (placeCode != null) {
          // Locale.ROOT keeps the lowercase resource name independent of the device language; a
          // null code becomes the text null in the name.
          lowerCode = placeCode.toLowerCase(Locale.ROOT);
        } else {
          lowerCode = null;
        }
        int identifier = resources.getIdentifier("ic_flag_" + lowerCode, "drawable",
            context.getPackageName());
        Drawable flag;
        // getIdentifier returns 0 when no such drawable exists, and the place then shows no flag.
        if (identifier == 0) {
          flag = null;
        } else {
          flag = context.getResources().getDrawable(identifier, null);
        }
        if (flag != null) {
          flag.setBounds(animator.flagBounds);
        }

        animator.currentFlag = flag;
        Collection<VisitedPlace> lands = place.getMLands();
        if (lands != null) {
          // Each land adds one region, so the highlighted area grows: after two lands it holds
          // both regions.
          for (VisitedPlace land : lands) {
            animator.label = animator.nameResolver.getCountryName(place.getMPlace()) + " ("
                + animator.nameResolver.getRegionName(context, place.getMPlace(), land.getMPlace()) + ")";
            Set<String> regions = area.mRegions;
            // A fresh set is built each time, so Area instances already handed to the renderer
            // keep their own region sets.
            HashSet<String> newRegions = new HashSet<>(regions == null ? new HashSet<String>() : regions);
            newRegions.add(land.getMPlace());
            area = new Area(area.mCountry, newRegions);
            // Only video turns the globe to each region first, using the frame count from
            // getAreaDuration.
            if (renderMode == videoMode) {
              LineArea regionArea;
              Map<String, LineArea> regionAreas;
              if (lineAreas != null && (regionAreas = lineAreas.getC()) != null) {
                regionArea = regionAreas.get(land.getMPlace());
              } else {
                regionArea = null;
              }

              if (regionArea != null) {
                animator.animateSteps(emitter, animator.getAreaDuration(regionArea));
              }
            }
            // Draws one frame with the grown area, then holds it for 200 ms.
            animator.animateCountry(emitter, area, 200L);
          }
        }

        Collection<VisitedPlace> placeLands = place.getMLands();
        // A place without lands is shown once as a whole country, with a 400 ms hold.
        if (placeLands == null || placeLands.isEmpty()) {
          // String.valueOf turns a null name into the text null rather than leaving label null.
          animator.label = String.valueOf(animator.nameResolver.getCountryName(place.getMPlace()));
          if (renderMode == videoMode) {
            LineArea countryArea;
            if (lineAreas != null) {
              countryArea = lineAreas.getA();
            } else {
              countryArea = null;
            }

            if (countryArea != null) {
              animator.animateSteps(emitter, animator.getAreaDuration(countryArea));
            }
          }

          animator.animateCountry(emitter, area, 400L);
        }
      }

      // Cleared so the closing frames show no flag or name.
      animator.currentFlag = null;
      animator.label = "";
      if (renderMode == videoMode) {
        // Turns the globe back to 0,0 at zoom 1 over as many frames as the duration returned by
        // animateTo covers.
        animator.animateSteps(emitter, animator.animateTo(0.0F, 0.0F, 1.0F) / animator.frameInterval);
        // slide the globe out
        long steps = animator.adjustDuration(400L) / animator.frameInterval;
        if (1L <= steps) {
          long i = 1L;
          while (true) {
            PathRenderer stepModel = animator.globeModel;
            float progress = (float) i / steps;
            // Mirrors the slide-in: for 7 steps the offset shrinks from 20*6/7 to 0, and the
            // fourth value rises from 1/7 to 1.
            int offset = (int) ((1.0F - progress) * animator.slideOffset);
            stepModel.listener = null;
            stepModel.setViewport(new PointF(animator.params.width, viewHeight),
                new Rect(0, offset, 0, offset));
            stepModel.listener = animator;
            stepModel.update(stepModel.startAngle, stepModel.pitch, stepModel.zoom,
                progress, true);

            try {
              animator.barrier.await();
            } catch (InterruptedException | BrokenBarrierException e) {
            }

            animator.timeOffset += animator.frameInterval;
            if (!frameEmitter.isDisposed()) {
              frameEmitter.onNext(Unit.INSTANCE);
            }

            if (i == steps) {
              break;
            }

            ++i;
          }
        }
      }

      // Final hold of 400 ms, not rounded to the frame grid.
      animator.timeOffset += 400L;
      // Reapplies the current angles to force one last frame at the new timestamp.
      animator.globeModel.update(animator.globeModel.startAngle, animator.globeModel.pitch, animator.globeModel.zoom, animator.globeModel.tilt, true);

      try {
        animator.barrier.await();
      } catch (InterruptedException | BrokenBarrierException e) {
      }

      if (!frameEmitter.isDisposed()) {
        frameEmitter.onNext(Unit.INSTANCE);
      }
    }

    // Detached so later renderer activity no longer draws into the finished writer.
    animator.globeModel.listener = null;
    FrameBuffer writer = animator.frameWriter;
    if (writer != null) {
      // finish receives the last bitmap and the last frame's timestamp, read under the writer lock
      // that onRenderRequested also takes.
      synchronized (writer.lock) {
        Bitmap bitmap = writer.bitmap;
        writer.finish(bitmap, writer.timestamp);
      }
    }

    if (!frameEmitter.isDisposed()) {
      frameEmitter.onNext(Unit.INSTANCE);
    }

  }

  /**
   * Highlights the country on top of the areas already requested and draws one frame. It then
   * advances the timestamp by regionDuration rounded down to the frame grid plus one interval, the
   * same rounding as adjustDuration.
   */
  public final void animateCountry(ObservableEmitter<Unit> emitter, Area country, long regionDuration) {
    PathRenderer globeModel = this.globeModel;
    LineCache lineStore = this.globeModel.lineStore;
    HashSet requests;
    synchronized (lineStore.lock) {
      // Copied under the cache lock, so later changes to the request set do not affect this
      // reload.
      HashSet lineRequests = lineStore.lineRequests;
      requests = new HashSet<>(lineRequests);
    }

    HashSet areasSet = new HashSet<>(requests);
    // HashSet.add keeps an existing equal element, so removing first makes the set hold this
    // instance.
    areasSet.remove(country);
    areasSet.add(country);
    globeModel.reload(areasSet);

    try {
      this.barrier.await();
    } catch (InterruptedException | BrokenBarrierException e) {
    }

    // With 66 ms frames and a duration of 200, this adds 3*66+66 = 264 ms.
    this.timeOffset += regionDuration / this.frameInterval * this.frameInterval + this.frameInterval;
    ObservableEmitter<Unit> frameEmitter = emitter;
    if (!frameEmitter.isDisposed()) {
      frameEmitter.onNext(Unit.INSTANCE);
    }
  }

  /**
   * Moves the globe through the given number of frames, calling setPosition with 1/steps up to 1.
   * It waits for each frame and advances the timestamp by one interval. Zero or negative steps
   * draw nothing, and a disposed emitter stops after the current frame.
   */
  public final void animateSteps(ObservableEmitter<Unit> emitter, long steps) {
    if (1L <= steps) {
      long i = 1L;

      while (true) {
        this.setPosition((float) i / steps);

        try {
          this.barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
        }

        this.timeOffset += this.frameInterval;
        ObservableEmitter<Unit> frameEmitter = emitter;
        if (frameEmitter.isDisposed()) {
          return;
        }

        frameEmitter.onNext(Unit.INSTANCE);
        if (i == steps) {
          return;
        }

        ++i;
      }
    }

  }

  /** Number of frames needed to turn the globe to the area, converting degrees to radians. */
  public final long getAreaDuration(LineArea area) {
    // A null area gives zero steps. Longitude and latitude indices are converted to degrees, then
    // to radians by π/180; the duration returned by animateTo, divided by the frame interval,
    // gives the frame count.
    return area != null
        ? this.animateTo(
            TileKey.companion.indexToDegrees(area.getLng()) * 0.017453292F,
            TileKey.companion.indexToDegrees(area.getLat()) * 0.017453292F,
            this.globeModel.zoomForArea(area)
        ) / this.frameInterval
        : 0L;
  }

  @Override
  public float getStrokeWidth() {
    // Stroke width follows the globe's zoom.
    return this.globeModel.zoom;
  }


  @Override
  public long adjustDuration(long duration) {
    long interval = this.frameInterval;
    return duration / interval * interval + interval;
  }

  @Override
  public void forEachPath(Function1<? super List<? extends Path>, Unit> callback) {
    PathRenderer globeModel = this.globeModel;
    synchronized (globeModel.lock) {
      // The callback runs while the lock is held, so the model cannot replace the list during
      // iteration.
      ArrayList<Path> paths = globeModel.finishedPaths;
      callback.invoke(paths);
    }
  }

  @Override
  public float getRatio() {
    return this.globeModel.tilt;
  }

  @Override
  public Float getRadius() {
    PathRenderer globeModel = this.globeModel;
    float maxRadius = globeModel.maxRadius;
    float scaledRadius = globeModel.scaledRadius;
    // Null signals that the scaled globe has reached or passed maxRadius.
    return scaledRadius < maxRadius ? Float.valueOf(scaledRadius) : null;
  }

  @Override
  public PointF getCenter() {
    return this.globeModel.center;
  }

  @Override
  public void forEachStroke(Function2<? super List<? extends Path>, ? super Integer, Unit> callback) {
    // Visits levels 1 to the truncated zoom: zoom 2.7 visits levels 1 and 2, and a zoom below 1
    // runs no callback.
    int levels = (int) this.globeModel.zoom;
    int level = 1;
    if (1 <= levels) {
      while (true) {
        this.globeModel.withPaths(level, new GlobeFlagAnimator.FrameCallback(callback, level));
        if (level == levels) {
          return;
        }

        ++level;
      }
    }

  }

  @Override
  public void onPathsChanged(boolean isNewBatch) {
  }

  @Override
  public void onRenderRequested() {
    // When no writer is set, no frame is drawn, but the barrier is still reached below, so the
    // driving thread is released.
    FrameBuffer writer = this.frameWriter;
    if (writer != null) {
      Canvas canvas;
      synchronized (writer.lock) {
        // Only the canvas reference is read under the lock; the drawing itself happens outside it.
        canvas = writer.canvas;
      }
      // Layer order: background, globe shapes, flag, name, watermark.
      canvas.drawColor(this.backgroundColor);
      this.renderer.draw(canvas);
      if (this.params.drawFlag) {
        Drawable flag = this.currentFlag;
        if (flag != null) {
          flag.draw(canvas);
        }
      }

      if (this.params.drawName) {
        String text = this.label;
        float x = this.labelX;
        // The baseline sits one text size below padding: 5 + 15.8 ≈ 20.8 with the default sizes.
        float y = this.padding + this.labelPaint.getTextSize();

        canvas.drawText(text, x, y, this.labelPaint);
      }

      // watermark in the bottom right corner
      float x = canvas.getWidth() - this.watermarkWidth - this.textPadding;
      float y = canvas.getHeight() - this.textPadding;

      canvas.drawText(this.watermarkText, x, y, this.textPaint);
      // The frame is stored with the timestamp the driver set before requesting it.
      long timestamp = this.timeOffset;
      synchronized (writer.lock) {
        // The timestamp is kept on the writer so renderAnimation can pass the last one to finish.
        writer.timestamp = timestamp;
        Bitmap bitmap = writer.bitmap;
        writer.addFrame(bitmap, timestamp);
      }
    }

    try {
      // Arriving here releases the matching wait in the driving code; both parties must reach the
      // barrier once per frame.
      this.barrier.await();
    } catch (InterruptedException | BrokenBarrierException e) {

    }
  }

  @Override
  public void onDataChanged(boolean isNewBatch) {
  }
}
