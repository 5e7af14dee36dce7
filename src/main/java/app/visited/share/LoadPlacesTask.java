package app.visited.share;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import app.analytics.ScheduledBlock;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;

/**
 * Inserts the selected place at selectedIndex, saves the model and publishes the new count. It
 * then queues a refresh of the adapter. selectedPlace must be set first, or this throws.
 */
public final class LoadPlacesTask extends Lambda<Unit> implements Function0<Unit> {

	public LoadPlacesTask(VisitedViewModel presenter, VisitedPlacesAdapter adapter) {
		super(0);
		this.presenter = presenter;
		this.adapter = adapter;
	}

	@Override
	public Unit invoke() {
		VisitedViewModel presenter = this.presenter;
		VisitedModel model = presenter.model;
		VisitedPlace selected = presenter.selectedPlace;
		if (selected == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		model.insertPlace(selected, presenter.selectedIndex);
		model.save(this.presenter.getMainApp());
		this.presenter.placeCountLive.postValue(model.size());
		PlacesUpdateAction updateAction = new PlacesUpdateAction(this);
		// Refreshes the adapter on the dispatcher without delay
		ScheduledBlock block = new ScheduledBlock(0L, updateAction, null);
		BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
		return Unit.INSTANCE;
	}

	public final VisitedViewModel presenter;
	public final VisitedPlacesAdapter adapter;
}
