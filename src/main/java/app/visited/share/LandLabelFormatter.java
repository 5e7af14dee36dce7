/*
 * Builds the label for one land of a visited place: the region name for the parent place and land
 * codes, then the land's non-zero years in ascending order inside parentheses. The adapter passes
 * an instance to joinToString as the per-item transform when a place lists lands.
 */
package app.visited.share;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.region.RegionRepository;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedPlace;

public final class LandLabelFormatter extends Lambda<CharSequence> implements Function1<VisitedPlace, CharSequence> {

	public LandLabelFormatter(View view, RegionRepository regionRepository, VisitedPlace place) {
		super(1);
		this.view = view;
		this.regionRepository = regionRepository;
		this.place = place;
	}

	@Override
	public CharSequence invoke(VisitedPlace o) {
		VisitedPlace land = o;
		String years = null;
		if (land == null) {
			Intrinsics.checkNotNullParameter(land, "land");
			throw null;
		} else {
			RegionRepository repository = this.regionRepository;
			Context context = this.view.getContext();
			Intrinsics.checkNotNullExpressionValue(context, "context");
			// The parent place code and the land code both go into the lookup; a null name becomes
			// an empty string, so the label never shows "null".
			String name = repository.getRegionName(context, this.place.getMPlace(), land.getMPlace());
			if (name == null) {
				name = "";
			}

			Iterable landYears = land.getMYears();
			if (landYears != null) {
				ArrayList result = new ArrayList();
				for (Object year : landYears) {
					if (((Number) year).intValue() != 0) {
						result.add(year);
					}
				}

				// No item limit applies. For example, years [2019, 0, 2015] give "(2015, 2019)"
				// and the label "Name (2015, 2019)", while years [0] give "()" and the label is
				// the name alone.
				years = CollectionsKt.joinToString(CollectionsKt.sorted(result), ", ", "(", ")", -1, "...", null);
			}

			// An empty "()" means no years to show
			return years != null && years.length() > 2 ? name + " " + years : name;
		}
	}

	public final View view;
	public final RegionRepository regionRepository;
	public final VisitedPlace place;
}
