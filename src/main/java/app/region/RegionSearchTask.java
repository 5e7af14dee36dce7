package app.region;

import android.content.Context;

import androidx.annotation.NonNull;

import j.t.f_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RegionSearchTask implements h.a.e_2 {
	@NonNull public final RegionRepository repository;
	public final String query;
	public final Context context;

	public RegionSearchTask(@NonNull RegionRepository repository, String query, Context context) {
		this.repository = repository;
		this.query = query;
		this.context = context;
	}

	@Override
	public void a(h.a.d_2 source) {
		h.a.o.d.b.b_2.a emitter = (h.a.o.d.b.b_2.a) source;
		try {
			// Countries whose name contains the query
			ArrayList matched = null;
			int idx = 0;
			for (String name : this.repository.countryNames) {
				if (f_2.a(name, this.query, true)) {
					if (matched == null) {
						matched = new ArrayList();
					}

					matched.add(new Region(Region.RegionType.COUNTRY, name, this.repository.countryCodes[idx], null));
				}
				++idx;
			}
			if (emitter.j()) return;

			if (matched != null) {
				emitter.c(matched);

				Iterator country = matched.iterator();
				while (country.hasNext()) {
					Region countryItem = (app.region.Region) country.next();
					List regions = RegionRepository.getRegions(repository, context, countryItem);
					if (emitter.j()) return;

					if (regions != null) {
						emitter.c(regions);
					}
				}
			}

			String[] countryCodes = this.repository.countryCodes;
			String[] countryNames = this.repository.countryNames;
			int id = 0;
			int count = countryCodes.length;

			for (int i = 0; i < count; ++i) {
				String countryCode = countryCodes[i];
				final List regions = RegionRepository.searchRegions(repository, context, query,
					countryCode, countryNames[id]
				);

				if (emitter.j()) return;
				if (regions != null) {
					emitter.c(regions);
				}
				++id;
			}

			if (emitter.j()) return;
			emitter.a();

		} catch (Throwable exception) {
			if (emitter.j()) return;
			emitter.b(exception);
		}
	}
}
