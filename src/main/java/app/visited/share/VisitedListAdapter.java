/*
 * Feeds a RecyclerView with search results: one row per Region in places, showing the title at the
 * same index of placeTitles and a flag icon, followed by a single native ad row. getItemViewType
 * splits positions into place rows (0) and the ad row (1), onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder fills it. Clicks on a place row are handled by a
 * MapPlaceClickListener built with this adapter and the row position.
 */
package app.visited.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Locale;

import app.ads.listener.AdWrapper;
import app.region.Region;
import smooth.travel.main.mobile.R;

public final class VisitedListAdapter extends RecyclerView.Adapter<VisitedListAdapter.BaseViewHolder> {

  public final VisitedListAdapter.OnPlaceClickListener listener;

  /**
   * places and placeTitles are parallel lists filled by callers: placeTitles must be at least as
   * long as places, or binding a place row throws IndexOutOfBoundsException.
   */
  public final ArrayList<Region> places;
  public final ArrayList<SpannableString> placeTitles;

  /**
   * adView holds the ad view found during the latest ad-row bind, and nativeAdData is the ad
   * content bound into it.
   */
  public UnifiedNativeAdView adView;
  public AdWrapper nativeAdData;

  @Override
  public int getItemCount() {
    // The extra item is the ad row: with 3 places there are 4 items, positions 0 to 2 are places
    // and position 3 is the ad; an empty list still shows the ad.
    return this.places.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    return position >= this.places.size() ? 1 : 0;
  }

  @Override
  public void onBindViewHolder(VisitedListAdapter.BaseViewHolder holder, int position) {
    if (holder instanceof VisitedListAdapter.SearchViewHolder) {
      View it = holder.itemView;
      TextView text = (TextView) it.findViewById(R.id.text);
      text.setText(placeTitles.get(position));

      ImageView icon = (ImageView) it.findViewById(R.id.icon);
      Context context = it.getContext();

      Region region = this.places.get(position);

      // A region that has a parent shows its parent's flag; a code XY gives the drawable name
      // ic_flag_xy, and a null code gives ic_flag_null through string concatenation.
      String code = region.parent == null ? region.code : region.parent.code;
      Resources res = context.getResources();
      int id = res.getIdentifier("ic_flag_" + (code != null ? code.toLowerCase(Locale.ROOT) : null), "drawable", context.getPackageName());

      Drawable drawable = null;

      // getIdentifier returns 0 when no such drawable exists; the icon is then set to null, so a
      // recycled row never keeps the previous row's flag.
      if (id != 0) {
        drawable = context.getResources().getDrawable(id, null);
      }

      icon.setImageDrawable(drawable);

      // The row carries its Region as a tag, and the click listener keeps the position it was
      // bound at.
      it.setTag(this.places.get(position));
      it.setOnClickListener(new MapPlaceClickListener(this, position));
    } else {
      View it = holder.itemView;
      // The ad view is remembered so the ad can be bound into it again outside of binding.
      adView = (UnifiedNativeAdView) it.findViewById(R.id.ad);
      VisitedViewModel.bindNativeAd(adView, nativeAdData);
    }
  }

  @Override
  public VisitedListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    BaseViewHolder viewHolder;

    // Type 0 gets a place row; any other type gets the ad row.
    if (viewType == 0) {
      View searchView = inflater.inflate(R.layout.layout_visited_search_item, parent, false);
      viewHolder = new SearchViewHolder(searchView);
    } else {
      View adView = inflater.inflate(R.layout.layout_visited_item_ad, parent, false);
      viewHolder = new AdViewHolder(adView);
    }

    return viewHolder;
  }

  public VisitedListAdapter(OnPlaceClickListener listener) {
    this.listener = listener;
    places = new ArrayList<>();
    placeTitles = new ArrayList<>();
  }

  public static interface OnPlaceClickListener {
    void onPlaceClicked(Region region);
  }

  /* Base view holder class */
  public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
      super(view);
    }
  }

  public static final class SearchViewHolder extends BaseViewHolder {

    public SearchViewHolder(View view) {
      super(view);
    }
  }

  public static final class AdViewHolder extends BaseViewHolder {

    public AdViewHolder(View adView) {
      super(adView);
    }
  }
}
