package app.visited.share;

import smooth.travel.main.common.visited.VisitedModel;

/**
 * Pushes the model's current places into the owner's adapter. It does nothing when the owner has
 * no adapter.
 */
public final class PlacesUpdateAction extends j.p.b.e_2 implements j.p.a.a<j.l> {

	public PlacesUpdateAction(LoadPlacesTask owner) {
		super(0);
		this.owner = owner;
	}

	@Override
	public Object a() {
		LoadPlacesTask owner = this.owner;
		VisitedPlacesAdapter adapter = owner.adapter;
		if (adapter != null) {
			VisitedModel mmModel = owner.presenter.model;
			adapter.setPlaces(mmModel.getPlaces());
		}

		return j.l.a;
	}

	public final LoadPlacesTask owner;
}
