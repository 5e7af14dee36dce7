/*
 * Lists visited places in a RecyclerView with a native ad row at position 0, so adapter position p
 * maps to places index p − 1. A place row shows a flag drawable found by name, the country name,
 * and either its lands' labels or its years. Clicks are handed to VisitedPlaceClickListener.
 * SwipeCallback lets an ItemTouchHelper reorder rows and report swipes through listeners, again
 * shifting positions by one. setPlaces replaces the whole list and redraws every row.
 */
package app.visited.share;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import app.ads.listener.AdWrapper;
import ui.base.IndexListener;
import ui.base.SizeListener;
import app.region.RegionRepository;
import smooth.travel.main.common.visited.VisitedPlace;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import smooth.travel.main.mobile.R;

public final class VisitedPlacesAdapter extends RecyclerView.Adapter {
	/**
	 * Holds only places; the ad row is not stored here. SwipeCallback.onMove reorders it directly.
	 */
	public final ArrayList<VisitedPlace> places;
	public final VisitedPlacesAdapter.Callbacks callbacks;
	/**
	 * The ad bound into the ad row; adView keeps the last ad view bound in onBindViewHolder.
	 */
	public AdWrapper nativeAd;
	public UnifiedNativeAdView adView;

	public final void setPlaces(Collection<VisitedPlace> places) {
		this.places.clear();
		this.places.addAll(places);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Never zero: an empty list still shows the ad row.
		return this.places.size() + 1;
	}

	// The first row holds the native ad
	@Override
	public int getItemViewType(int position) {
		int itemType;
		if (position == 0) {
			itemType = 1;
		} else {
			itemType = 0;
		}

		return itemType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (parent == null) {
			Intrinsics.checkNotNullParameter(parent, "parent");
			throw null;
		} else {
			// Type 0 builds a place row; every other type builds an ad row.
			switch (viewType) {
				case 0:
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_visited_place_item, parent, false);
					Intrinsics.checkNotNullExpressionValue(view, "it.inflate(R.layout.layo…lace_item, parent, false)");
					return new VisitedPlacesAdapter.PlaceViewHolder(view);
				default:
					View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_visited_item_ad, parent, false);
					Intrinsics.checkNotNullExpressionValue(adView, "it.inflate(R.layout.layo…d_item_ad, parent, false)");
					return new VisitedPlacesAdapter.AdViewHolder(adView);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BaseViewHolder holder = (BaseViewHolder) viewHolder;
		if (holder == null) {
			Intrinsics.checkNotNullParameter(holder, "holder");
			throw null;
		}

		if (holder instanceof VisitedPlacesAdapter.PlaceViewHolder) {
			// Position 1 reads places[0] because of the ad row.
			Object item = this.places.get(position - 1);
			Intrinsics.checkNotNullExpressionValue(item, "mPlaces[position - 1]");
			final VisitedPlace visitedPlace = (VisitedPlace) item;
			View itemView = holder.itemView;
			final RegionRepository formatter = this.callbacks.getFormatter();
			// The tag lets code holding only the row view get its place back.
			itemView.setTag(visitedPlace);
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
			Context context = itemView.getContext();
			Intrinsics.checkNotNullExpressionValue(context, "context");
			String place = visitedPlace.getMPlace();
			Resources resources = context.getResources();
			StringBuilder name = new StringBuilder();
			name.append("ic_flag_");
			String code;

			if (place != null) {
				// Locale.ROOT keeps the lowercasing the same on every device language. For
				// example, a code "XY" looks up the drawable "ic_flag_xy"; a null code looks up
				// "ic_flag_null".
				code = place.toLowerCase(Locale.ROOT);
				Intrinsics.checkNotNullExpressionValue(code, "(this as java.lang.String).toLowerCase()");
			} else {
				code = null;
			}

			int flagDrawable = resources.getIdentifier(name.append(code).toString(), "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name; the icon is then cleared so
			// a recycled row does not keep another country's flag.
			icon.setImageDrawable(flagDrawable == 0 ? null : context.getResources().getDrawable(flagDrawable, null));
			TextView header = (TextView) itemView.findViewById(R.id.header);
			Intrinsics.checkNotNullExpressionValue(header, "header");
			header.setText(formatter.getCountryName(visitedPlace.getMPlace()));
			TextView details = (TextView) itemView.findViewById(R.id.details);
			Intrinsics.checkNotNullExpressionValue(details, "details");

			String detailsText = null;
			Set<VisitedPlace> lands = visitedPlace.getMLands();
			Collection years = visitedPlace.getMYears();
			boolean noLands = lands == null || lands.isEmpty();
			boolean noYears = years == null || years.isEmpty();

			// Places with lands list the lands, otherwise the sorted non-zero years
			if (!noLands || !noYears) {
				String text;
				if (noLands) {
					if (years != null) {
						ArrayList result = new ArrayList();
						for (Object year : years) {
							if (((Number) year).intValue() != 0) {
								result.add(year);
							}
						}

						text = CollectionsKt.joinToString(CollectionsKt.sorted(result), ", ", "(", ")", -1, "...", null);
					} else {
						text = null;
					}
				} else {
					// Each land goes through LandLabelFormatter, and the results are joined with
					// ", " and no brackets, for example "Name A (2015), Name B".
					text = CollectionsKt.joinToString(lands, ", ", "", "", -1, "...", new LandLabelFormatter(itemView, formatter, visitedPlace));
				}

				// Text of two characters or fewer is dropped, which removes the "()" left when
				// every year is zero.
				if (text != null && text.length() > 2) {
					detailsText = text;
				}
			}

			// A null text also clears details left over from a recycled row.
			details.setText(detailsText);

			TextView detailsView = (TextView) itemView.findViewById(R.id.details);
			Intrinsics.checkNotNullExpressionValue(detailsView, "details");
			CharSequence text = detailsView.getText();
			boolean empty;

			if (text != null && text.length() != 0) {
				empty = false;
			} else {
				empty = true;
			}

			// a row without details takes no space for them
			int visibility = empty ? View.GONE : View.VISIBLE;
			View[] views = new View[]{(TextView) itemView.findViewById(R.id.details)};

			for (int index = 0; index < 1; ++index) {
				View v = views[index];
				if (v != null) {
					v.setVisibility(visibility);
				}
			}

			// The listener gets the adapter position as of this bind.
			itemView.setOnClickListener(new VisitedPlaceClickListener(this, position));
			Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView.apply {\n…          }\n            }");
		} else {
			View itemView = holder.itemView;
			Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
			this.adView = (UnifiedNativeAdView) itemView.findViewById(R.id.ad);
			// The row is bound even when nativeAd is still null.
			VisitedViewModel.bindNativeAd(this.adView, this.nativeAd);
		}
	}

	public VisitedPlacesAdapter(VisitedPlacesAdapter.Callbacks callbacks) {
		this.callbacks = callbacks;
		places = new ArrayList<>();
	}

	/**
	 * getFormatter is asked again on every bind and supplies the names for headers and land
	 * labels.
	 */
	public interface Callbacks {
		void onPlaceDetails(View view, VisitedPlace place);

		RegionRepository getFormatter();
	}

	public static final class SwipeCallback extends ItemTouchHelper.Callback {

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			if (recyclerView == null) {
				Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
				throw null;
			} else if (viewHolder == null) {
				Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
				throw null;
			} else {
				// Returns the value ItemTouchHelper.makeMovementFlags(drag, swipe) would give.
				// With both listeners set, drag is UP|DOWN (3) and swipe is START|END (48), giving
				// 3<<16 | 48<<8 | 51.
				int adapterPosition = viewHolder.getAdapterPosition();
				int gestureFlags;

				// The ad row at position 0 can be neither dragged nor swiped
				if (adapterPosition != 0) {
					byte left = 0;
					int right = 0;
					int dragFlags;
					if (dragActions != null) {
						dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
					} else {
						dragFlags = 0;
					}

					dragFlags = left | dragFlags;
					short middle = 0;
					if (swipeActions != null) {
						middle = ItemTouchHelper.END | ItemTouchHelper.START;
					}

					gestureFlags = dragFlags | middle;
					right = right | gestureFlags | middle << 8;
					gestureFlags = dragFlags << 16 | right << 0;
				} else {
					gestureFlags = 0;
				}

				return gestureFlags;
			}
		}

		// Rows are offset by the ad row; a place cannot be dropped onto the ad row
		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			int from = viewHolder.getAdapterPosition();
			int to = target.getAdapterPosition();
			// A row cannot be dropped onto the ad row, and nothing moves when there is no drag
			// listener.
			if (to == 0 || dragActions == null) {
				return false;
			}
			ArrayList<VisitedPlace> places = ((VisitedPlacesAdapter) recyclerView.getAdapter()).places;
			// Positions are shifted to list indices. The list is reordered in place before the
			// listener receives the old and new indices; for example, dragging from position 3 to
			// 1 moves places[2] to places[0].
			places.add(to - 1, places.remove(from - 1));
			dragActions.onSizeChanged(from - 1, to - 1);
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			if (swipeActions != null) {
				// The listener receives the list index, not the adapter position.
				swipeActions.onIndexSelected(viewHolder.getAdapterPosition() - 1);
			}
		}

		public SwipeCallback(SizeListener dragActions, IndexListener swipeActions, boolean canDismiss) {
			this.dragActions = dragActions;
			this.swipeActions = swipeActions;
			this.canDismiss = canDismiss;
		}

		public final SizeListener dragActions;
		public final IndexListener swipeActions;
		public final boolean canDismiss;
	}

	/**
	 * Every holder this adapter creates extends this type, so the cast in onBindViewHolder holds.
	 */
	public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View v) {
			super(v);
		}
	}

	public static final class PlaceViewHolder extends BaseViewHolder {
		public PlaceViewHolder(View view) {
			super(view);
		}
	}

	public static final class AdViewHolder extends BaseViewHolder {
		public AdViewHolder(View view) {
			super(view);
		}
	}
}
