package app.visited.share;

import c.a.j0;
import c.a.z0;

import app.analytics.ScheduledBlock;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;

/**
 * Inserts the selected place at selectedIndex, saves the model and publishes the new count. It
 * then queues a refresh of the adapter. selectedPlace must be set first, or this throws.
 */
public final class LoadPlacesTask extends j.p.b.e_2 implements j.p.a.a<j.l> {

	public LoadPlacesTask(VisitedViewModel presenter, VisitedPlacesAdapter adapter) {
		super(0);
		this.presenter = presenter;
		this.adapter = adapter;
	}

	@Override
	public Object a() {
		VisitedViewModel presenter = this.presenter;
		VisitedModel model = presenter.model;
		VisitedPlace selected = presenter.selectedPlace;
		if (selected == null) {
			j.p.b.d_2.e();
			throw null;
		}

		model.insertPlace(selected, presenter.selectedIndex);
		model.save(this.presenter.getStorage());
		this.presenter.placeCountLive.k(model.size());
		PlacesUpdateAction updateAction = new PlacesUpdateAction(this);
		j0 dispatcher = j0.e;
		// Refreshes the adapter on the dispatcher without delay
		ScheduledBlock block = new ScheduledBlock(0L, updateAction, null);
		j.n.f_2 context = c.a.p.b(dispatcher, j.n.h_2.e);
		c.a.b_2 coroutine = new z0(context, true);
		coroutine.M();
		f.c.b.c.f0.h_2.X(block, coroutine, coroutine);
		return j.l.a;
	}

	public final VisitedViewModel presenter;
	public final VisitedPlacesAdapter adapter;
}
