/*
 * Runs a region search as an RxJava Observable source that emits lists of Region in stages. First
 * it emits every country whose name contains the query, ignoring case. Next it emits the full
 * region list of each of those countries, then, for each country in turn, the regions whose names
 * contain the query. After each lookup it checks whether the subscriber has disposed and stops
 * silently if so. onComplete follows only the last stage.
 */
package app.region;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RegionSearchTask implements ObservableOnSubscribe<List<Region>> {
	@NonNull public final RegionRepository repository;
	public final String query;
	public final Context context;

	public RegionSearchTask(@NonNull RegionRepository repository, String query, Context context) {
		this.repository = repository;
		this.query = query;
		this.context = context;
	}

	@Override
	public void subscribe(ObservableEmitter<List<Region>> emitter) {
		try {
			// Countries whose name contains the query
			ArrayList matched = null;
			int idx = 0;
			for (String name : this.repository.countryNames) {
				if (StringsKt.contains(name, this.query, true)) {
					if (matched == null) {
						matched = new ArrayList();
					}

					// idx tracks the position in countryNames, so the code at the same index is
					// paired with the name.
					matched.add(new Region(Region.RegionType.COUNTRY, name, this.repository.countryCodes[idx], null));
				}
				++idx;
			}
			// A disposed subscriber ends the search here with no onNext, onComplete or onError.
			if (emitter.isDisposed()) return;

			if (matched != null) {
				emitter.onNext(matched);

				Iterator country = matched.iterator();
				while (country.hasNext()) {
					Region countryItem = (app.region.Region) country.next();
					List regions = RegionRepository.getRegions(repository, context, countryItem);
					if (emitter.isDisposed()) return;

					if (regions != null) {
						emitter.onNext(regions);
					}
				}
			}

			String[] countryCodes = this.repository.countryCodes;
			String[] countryNames = this.repository.countryNames;
			int id = 0;
			int count = countryCodes.length;

			// Covers every country, including those matched in the first stage. Countries without
			// a regions array or without matching regions return null and emit nothing.
			for (int i = 0; i < count; ++i) {
				String countryCode = countryCodes[i];
				final List regions = RegionRepository.searchRegions(repository, context, query,
					countryCode, countryNames[id]
				);

				if (emitter.isDisposed()) return;
				if (regions != null) {
					emitter.onNext(regions);
				}
				++id;
			}

			if (emitter.isDisposed()) return;
			emitter.onComplete();

		} catch (Throwable exception) {
			if (emitter.isDisposed()) return;
			emitter.onError(exception);
		}
	}
}
