/*
 * Replaces the owner's adapter list with the model's current places and redraws it; this does
 * nothing when the owner has no adapter. RestorePlaceAction schedules it after reinserting a
 * place.
 */
package app.visited.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedModel;

public final class PlacesUpdateAction extends Lambda<Unit> implements Function0<Unit> {

	public PlacesUpdateAction(RestorePlaceAction owner) {
		super(0);
		this.owner = owner;
	}

	@Override
	public Unit invoke() {
		RestorePlaceAction owner = this.owner;
		VisitedPlacesAdapter adapter = owner.adapter;
		if (adapter != null) {
			adapter.setPlaces(owner.viewModel.model.getPlaces());
		}

		return Unit.INSTANCE;
	}

	public final RestorePlaceAction owner;
}
