package app.visited.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;

/**
 * Re-inserts the place at the given index with the given rating and saves the model
 */
public final class UpdatePlaceAction extends Lambda<Unit> implements Function0<Unit>
{
    public final VisitedViewModel viewModel;
    public final int placeId;
    public final int rating;

    public UpdatePlaceAction(final VisitedViewModel viewModel, final int placeId, final int rating) {
        super(0);
        this.viewModel = viewModel;
        this.placeId = placeId;
        this.rating = rating;
    }

    @Override
    public Unit invoke() {
        VisitedModel model = viewModel.model;
        VisitedPlace place = model.getPlaceAt(placeId);

        if(place != null){
            model.removePlace(place);
            model.insertPlace(place, rating);
            model.save(viewModel.getMainApp());
        }

        return Unit.INSTANCE;
    }
}
