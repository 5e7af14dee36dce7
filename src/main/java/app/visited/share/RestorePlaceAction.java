/*
 * Puts the view model's selected place back into the model at the stored selected index, saves the
 * model through the main app, and posts the new place count. It then launches a coroutine that
 * runs a PlacesUpdateAction, which refreshes the adapter from the model.
 */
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

public final class RestorePlaceAction extends Lambda<Unit> implements Function0<Unit> {

	public RestorePlaceAction(VisitedViewModel viewModel, VisitedPlacesAdapter adapter) {
		super(0);
		this.viewModel = viewModel;
		this.adapter = adapter;
	}

	@Override
	public Unit invoke() {
		VisitedViewModel viewModel = this.viewModel;
		VisitedModel model = viewModel.model;
		VisitedPlace selected = viewModel.selectedPlace;
		// A selected place must be set before invoke; without one this throws before the model is
		// changed.
		if (selected == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		model.insertPlace(selected, viewModel.selectedIndex);
		model.save(this.viewModel.getMainApp());
		// postValue hands the count to LiveData observers on the main thread, so this step does
		// not depend on the calling thread; the globe fragment reloads its areas from it.
		this.viewModel.placeCountLive.postValue(model.size());
		PlacesUpdateAction updateAction = new PlacesUpdateAction(this);
		// Refreshes the adapter on the dispatcher without delay
		ScheduledBlock block = new ScheduledBlock(0L, updateAction, null);
		BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
		return Unit.INSTANCE;
	}

	public final VisitedViewModel viewModel;
	public final VisitedPlacesAdapter adapter;
}
