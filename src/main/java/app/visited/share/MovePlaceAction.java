/*
 * Zero-argument callback that moves one visited place within the model's list and then persists
 * the list. It reads the model from the view model when invoked, not when it is built.
 */
package app.visited.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;

/**
 * Moves the place at fromIndex to toIndex and saves the model
 */
public final class MovePlaceAction extends Lambda<Unit> implements Function0<Unit>
{
    public final VisitedViewModel viewModel;
    public final int fromIndex;
    public final int toIndex;

    public MovePlaceAction(final VisitedViewModel viewModel, final int fromIndex, final int toIndex) {
        super(0);
        this.viewModel = viewModel;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public Unit invoke() {
        VisitedModel model = viewModel.model;
        VisitedPlace place = model.getPlaceAt(fromIndex);

        // If there is no place at fromIndex, nothing is moved or saved.
        if(place != null){
            model.removePlace(place);
            // Because the place is removed first, toIndex counts positions in the list without the
            // moved place.
            model.insertPlace(place, toIndex);
            model.save(viewModel.getMainApp());
        }

        return Unit.INSTANCE;
    }
}
