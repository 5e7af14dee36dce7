/*
 * Looks up country names and per-country region lists from Android resources. Country codes and
 * names are two arrays, loaded once in the constructor and matched by position. A country's
 * regions come from a string array resource named "regions_" plus the lowercased code, and an id
 * of 0 means the country has none. Each Region entry carries its position in that array as its
 * code, which getRegionName parses back to fetch the same string.
 */
package app.region;

import static app.region.Region.RegionType.COUNTRY;
import static app.region.Region.RegionType.REGION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ArrayResources;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class RegionRepository {

    /**
     * Parallel to countryCodes: the name at index i belongs to the code at index i. Both
     * getCountryName and RegionSearchTask rely on this pairing.
     */
    @NonNull public final String[] countryNames;
    @NonNull public final String[] countryCodes;

	/**
	 * Linear scan for the first exact, case-sensitive code match. A null argument matches a null
	 * entry, and no match returns null.
	 */
	@Nullable
    public final String getCountryName(@Nullable String countryCode) {
		int index = -1;
		for (int i = 0; i < this.countryCodes.length; i++) {
			if (countryCode == null ? this.countryCodes[i] == null : countryCode.equals(this.countryCodes[i])) {
				index = i;
				break;
			}
		}
		return index >= 0 ? this.countryNames[index] : null;
	}

    /**
     * Returns null when the country has no regions array, when regionIndex is null, or when the
     * index falls outside the array. A non-numeric regionIndex makes parseInt throw
     * NumberFormatException. For example, regionIndex "2" on a three-entry array returns the last
     * entry.
     */
    @Nullable
    public final String getRegionName(Context context, String countryCode,
                                             String regionIndex) {
        int regionArrayId = getRegionsResId(context, countryCode);
        if (regionArrayId == 0) {
            return null;
        }

        Integer idx = regionIndex != null ? Integer.parseInt(regionIndex) : null;

        String[] regions = context.getResources().getStringArray(regionArrayId);
        if (idx != null && idx >= 0 && idx < regions.length) {
            return regions[idx];
        }
        return null;
    }

    /**
     * Looks up an array resource by name in the app's package, so code "XY" gives "regions_xy".
     * getIdentifier returns 0 when no such resource exists, and callers treat that as no regions.
     */
    @SuppressLint("DefaultLocale")
    public final int getRegionsResId(Context context, String code) {
        return context.getResources().getIdentifier("regions_"
                + (code != null ? code.toLowerCase() : null), "array",
            context.getPackageName()
        );
    }

    public RegionRepository(@NonNull Context context) {
        final Resources resources = context.getResources();
        this.countryCodes = resources.getStringArray(ArrayResources.country_codes);
        this.countryNames = resources.getStringArray(ArrayResources.country_names);
    }

    /**
     * Returns null, not an empty list, when the country has no regions array. Otherwise it returns
     * one REGION per entry in array order, coded "0", "1" and so on, each parented to the given
     * country.
     */
    public static final List<Region> getRegions(@NonNull RegionRepository repository, Context context, Region country) {
        int idx = 0;
        List<Region> regions = null;
        
        int resId = repository.getRegionsResId(context, country.code);
        if (resId != 0) {
            String[] arr = context.getResources().getStringArray(resId);
            regions = new ArrayList<>(arr.length);

            for (String region : arr) {
                regions.add(new Region(REGION, region, String.valueOf(idx), country));
                ++idx;
            }

        }

        return regions;
    }

    /**
     * Case-insensitive substring match over one country's region array. It returns null when there
     * is no array or nothing matches. The COUNTRY parent is built only at the first match and
     * shared by all later matches.
     */
    public static final List<Region> searchRegions(@NonNull RegionRepository repository, Context context, String query,
                                        String countryCode, String countryName) {
        Region country = null;
        List<Region> regions = null;

        int resId = repository.getRegionsResId(context, countryCode);
        if (resId != 0) {
            String[] arr = context.getResources().getStringArray(resId);
            regions = null;
            country = null;
            int idx_ = 0;

            for (String region : arr) {
                // The code is the entry's position in the full array, not among the matches, so
                // getRegionName can still use it. With entries [a, bb, ab] and query "b", the
                // matches get codes "1" and "2".
                int idx2 = idx_++;
                if (StringsKt.contains(region, query, true)) {
                    if (regions == null) {
                        regions = new ArrayList();
                    }

                    if (country == null) {
                        country = new Region(COUNTRY, countryName, countryCode, null);
                    }

                    regions.add(new Region(REGION, region, String.valueOf(idx2), country));
                }
            }
        }

        return  regions;
    }
}
