/*
 * Zero-argument callback that deletes the view model's selected place, persists the model and
 * posts the remaining count to placeCountLive.
 */
package app.visited.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;

/**
 * Removes the selected place, saves the model and publishes the new place count
 */
public final class RemovePlaceAction extends Lambda<Unit> implements Function0<Unit>
{
    public final VisitedViewModel viewModel;

    public RemovePlaceAction(final VisitedViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke() {
        VisitedModel model = viewModel.model;
        VisitedPlace selectedPlace = viewModel.selectedPlace;
        // With nothing selected, throw null raises a NullPointerException before the model is
        // touched.
        if (selectedPlace == null) {
            throw null;
        }
        model.removePlace(selectedPlace);
        model.save(viewModel.getMainApp());
        // postValue hands the count over to the main thread.
        viewModel.placeCountLive.postValue(model.size());

        return Unit.INSTANCE;
    }
}
