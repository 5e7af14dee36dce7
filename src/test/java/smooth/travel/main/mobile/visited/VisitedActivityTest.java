/*
 * Drives VisitedActivity with native graphics in a 360x640 dp phone configuration, plus one tablet
 * configuration. Each test writes the places file directly and starts the activity from its
 * launcher's intent, with or without share data. It then waits, on both looper and real time,
 * until the title or the list rows reach an expected state. The assertions cross-check the visible
 * state, the VisitedViewModel's model, the list and globe fragments, and the saved file.
 */
package smooth.travel.main.mobile.visited;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.visited.share.VisitedGlobeFragment;
import app.visited.share.VisitedListAdapter;
import app.visited.share.VisitedListFragment;
import app.visited.share.VisitedPlacesAdapter;
import app.visited.share.VisitedViewModel;
import smooth.travel.main.common.maps.globe.GlobeAnimator;
import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visited screen's jobs, each from the activity's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VisitedActivityTest {
    private Context app;
    /**
     * Kept so a test can recreate the activity or deliver a new intent to the same instance.
     */
    private ActivityController<VisitedActivity> controller;

    @Before
    public void setUp() {
        DeviceSetup.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the file before start so the activity loads it. mkdirs covers the case where the
     * visited directory does not exist yet, and FileWriter replaces any earlier content.
     */
    private void writePlaces(String json) throws Exception {
        File dir = new File(app.getFilesDir(), "visited");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "places"))) {
            writer.write(json);
        }
    }

    private String savedPlaces() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "visited/places").toPath()), StandardCharsets.UTF_8);
    }

    private VisitedActivity start(String data) {
        // setup() brings the activity to resumed; a null data argument starts it with no share
        // data.
        controller = Robolectric.buildActivity(VisitedActivity.class, VisitedActivity.launcher.createIntent(app, data)).setup();
        return controller.get();
    }

    /**
     * Polls for up to 20 seconds of real time. Each round advances the looper clock 20 ms and
     * sleeps 20 ms, so both delayed main-thread tasks and work on other threads can finish. On
     * timeout it fails with the given name.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    /**
     * On timeout the AssertionError is replaced by an equality assertion, so the failure reports
     * the expected and actual titles.
     */
    private static void waitForTitle(Activity activity, String title) throws InterruptedException {
        try {
            waitFor("title", () -> title(activity).equals(title));
        } catch (AssertionError e) {
            assertEquals(title, title(activity));
        }
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    private static List<String> codes(VisitedModel model) {
        List<String> codes = new ArrayList<>();
        for (VisitedPlace place : model.getPlaces()) {
            codes.add(place.getMPlace());
        }
        return codes;
    }

    private VisitedViewModel viewModel(VisitedActivity activity) {
        // Returns the activity's own instance if the activity has already created one.
        return new ViewModelProvider(activity).get(VisitedViewModel.class);
    }

    /** Switches a phone to the list and waits for its rows (row 0 is the ad). */
    private RecyclerView showList(VisitedActivity activity, int places) throws InterruptedException {
        activity.findViewById(R.id.action_bar_icon_mode).performClick();
        waitFor("list rows", () -> {
            RecyclerView list = activity.findViewById(R.id.places);
            // The holder check at position places makes sure the last row is laid out, not merely
            // counted.
            return list != null && list.getAdapter().getItemCount() == places + 1
                && list.findViewHolderForAdapterPosition(places) != null;
        });
        return activity.findViewById(R.id.places);
    }

    private VisitedListFragment listFragment(VisitedActivity activity) {
        // Returns null while a phone shows the globe, as ownPlacesLoadIntoTitleAndGlobe checks.
        return (VisitedListFragment) activity.getSupportFragmentManager().findFragmentByTag(VisitedActivity.listTag);
    }

    @Test
    public void ownPlacesLoadIntoTitleAndGlobe() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\",\"mYears\":[2015]},\"IT\":{\"mPlace\":\"IT\",\"mLands\":[{\"mPlace\":\"3\",\"mYears\":[0]}]}}");
        VisitedActivity activity = start(null);

        // The title counts top-level places only, so IT's region does not add to the two.
        waitForTitle(activity, "2 countries visited");
        assertEquals(Arrays.asList("US", "IT"), codes(viewModel(activity).model));
        VisitedGlobeFragment globe = activity.getGlobeFragment();
        assertTrue(globe.isAdded());
        // On a phone the globe sits in the common container, the same one the list takes in list
        // mode.
        assertEquals(R.id.common, ((View) globe.getView().getParent()).getId());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(VisitedActivity.listTag));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void noPlacesTitle() throws Exception {
        VisitedActivity activity = start(null);

        waitForTitle(activity, app.getString(R.string.visited_title_no_countries));
        // With no places the mode icon is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.action_bar_icon_mode).getVisibility());
    }

    @Test
    public void modeIconSwapsGlobeAndListAndIsKeptOnRecreate() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"}}");
        VisitedActivity activity = start(null);
        waitForTitle(activity, "1 country visited");

        RecyclerView list = showList(activity, 1);
        assertEquals(R.id.common, ((View) list.getParent()).getId());
        assertNull(activity.getGlobeFragment());
        assertTrue(activity.findViewById(R.id.action_bar_icon_mode).isActivated());

        // recreate destroys the activity and rebuilds it from saved state, so list mode has to
        // survive that trip.
        controller.recreate();
        VisitedActivity again = controller.get();
        // One idle lets the new instance's fragment transactions run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isListMode);
        assertNotNull(listFragment(again));
        assertNull(again.getGlobeFragment());
    }

    @Test
    public void fabSearchAndYearAddThePlace() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\",\"mYears\":[2015]}}");
        VisitedActivity activity = start(null);
        waitForTitle(activity, "1 country visited");

        // The FAB starts the search screen for a result, with request code 100.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VisitedSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(100, search.requestCode);

        // The recorded search intent is not acted on, so the search screen is built by hand from
        // it.
        VisitedSearchActivity searchActivity = Robolectric.buildActivity(VisitedSearchActivity.class, search.intent).setup().get();
        ((EditText) searchActivity.findViewById(R.id.action_bar_edit)).setText("lomb");
        RecyclerView found = searchActivity.findViewById(R.id.found);
        // Waits for exactly one match and for its row to be laid out before clicking it.
        waitFor("results", () -> ((VisitedListAdapter) found.getAdapter()).places.size() == 1
            && found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The saved entry checked below is expected to hold this year, five years before the
        // current calendar year, after the dialog's positive button is pressed.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5;
        assertEquals(app.getString(R.string.visited_year_dlg_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());

        // receiveResult hands the search screen's result intent back to the visited screen, as the
        // system would.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        waitForTitle(activity, "2 countries visited");
        // The picked result is saved as region 1 under IT, with that year.
        assertTrue(savedPlaces().contains("\"IT\":{\"mPlace\":\"IT\",\"mLands\":[{\"mPlace\":\"1\",\"mYears\":[" + year + "]}]}"));
        GlobeAnimator flight = (GlobeAnimator) activity.getGlobeFragment().globeViewModel.animator.getValue();
        assertNotNull(flight.animator);
        // targetX is in radians, compared within a tolerance of 1.5 degrees.
        assertEquals(Math.toRadians(12.6), flight.targetX, Math.toRadians(1.5));
    }

    @Test
    public void swipeRemovesAPlaceAndUndoPutsItBack() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"},\"IT\":{\"mPlace\":\"IT\"},\"FR\":{\"mPlace\":\"FR\"}}");
        VisitedActivity activity = start(null);
        waitForTitle(activity, "3 countries visited");
        RecyclerView list = showList(activity, 3);
        VisitedListFragment fragment = listFragment(activity);
        VisitedModel model = viewModel(activity).model;

        // The callback is built with the fragment as both of its first two arguments, and onSwiped
        // is called directly instead of simulating a gesture. Row 2 is IT because row 0 is the ad.
        new VisitedPlacesAdapter.SwipeCallback(fragment, fragment, true)
            .onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        waitFor("removed", () -> title(activity).equals("2 countries visited"));
        assertEquals(Arrays.asList("US", "FR"), codes(model));
        // The removal is already saved before any undo.
        assertTrue(!savedPlaces().contains("IT"));
        TextView message = fragment.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The snackbar uses the country's display name, not its code.
        assertEquals("Italy removed", message.getText().toString());

        fragment.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor("undone", () -> title(activity).equals("3 countries visited"));
        // Undo puts IT back at its old index 1, not at the end.
        assertEquals(Arrays.asList("US", "IT", "FR"), codes(model));
        // The adapter's copy may update after the model, so it is waited for separately.
        waitFor("list", () -> ((VisitedPlacesAdapter) list.getAdapter()).places.size() == 3);
        assertEquals("IT", ((VisitedPlacesAdapter) list.getAdapter()).places.get(1).getMPlace());
    }

    @Test
    public void dragMovesAPlaceAndSavesTheOrder() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"},\"IT\":{\"mPlace\":\"IT\"},\"FR\":{\"mPlace\":\"FR\"}}");
        VisitedActivity activity = start(null);
        waitForTitle(activity, "3 countries visited");
        RecyclerView list = showList(activity, 3);
        VisitedListFragment fragment = listFragment(activity);
        VisitedPlacesAdapter.SwipeCallback callback = new VisitedPlacesAdapter.SwipeCallback(fragment, fragment, true);

        // the ad row takes no place
        assertTrue(!callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0)));
        // Moving row 1 (US) onto row 2 (IT) swaps them, giving IT, US, FR.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)));
        // The new order may reach the file later, so the file is polled until IT's key comes
        // before US's; a read error counts as not saved yet.
        waitFor("saved", () -> {
            try {
                return savedPlaces().indexOf("\"IT\"") < savedPlaces().indexOf("\"US\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(Arrays.asList("IT", "US", "FR"), codes(viewModel(activity).model));
        assertEquals("IT", ((VisitedPlacesAdapter) list.getAdapter()).places.get(0).getMPlace());
    }

    /**
     * The sw600dp landscape qualifiers give the tablet layout, in which the list sits in its own
     * container next to the globe.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletShowsBothAndTapFliesTheGlobe() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"},\"IT\":{\"mPlace\":\"IT\"}}");
        VisitedActivity activity = start(null);
        assertTrue(activity.isTablet);
        // No mode switch is needed because the list is already present; row 2 is IT.
        waitFor("rows", () -> {
            RecyclerView list = activity.findViewById(R.id.places);
            return list != null && list.findViewHolderForAdapterPosition(2) != null;
        });
        RecyclerView list = activity.findViewById(R.id.places);
        assertEquals(R.id.list, ((View) list.getParent()).getId());
        assertEquals(View.GONE, activity.findViewById(R.id.action_bar_icon_mode).getVisibility());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IT", listFragment(activity).selectedPlace.getMPlace());
        GlobeAnimator flight = (GlobeAnimator) activity.getGlobeFragment().globeViewModel.animator.getValue();
        assertNotNull(flight.animator);
        // The tap aims the globe at the same target that adding IT produced in
        // fabSearchAndYearAddThePlace.
        assertEquals(Math.toRadians(12.6), flight.targetX, Math.toRadians(1.5));
    }

    /** EXTRA_DATA as ShareViewModel builds it: Gson ShareData, AES, URL-safe Base64. */
    private static String shareData(String name, String... codes) throws Exception {
        VisitedModel.PlaceMap map = new VisitedModel.PlaceMap();
        for (String code : codes) {
            map.put(code, new VisitedPlace(code, null, null));
        }
        // The key bytes are truncated or zero-padded to 24 bytes, an AES-192 key, and the first 16
        // of them also serve as the CBC initialisation vector.
        byte[] key = Arrays.copyOf("SHARE_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 24);
        // ISO10126 padding adds random bytes, so the same input gives a different ciphertext on
        // each call.
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        byte[] data = cipher.doFinal(new Gson().toJson(new VisitedModel.ShareData(map, name)).getBytes(StandardCharsets.UTF_8));
        // The URL-safe alphabet, with no padding or line breaks, keeps the text usable as a single
        // link segment.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Test
    public void sharedDataIsShownAndTheCrossClosesIt() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"}}");
        VisitedActivity activity = start(shareData("Ann", "FR", "ES"));
        // Only one idle is used: the shared state is expected without the polling used for own
        // places.
        shadowOf(Looper.getMainLooper()).idle();

        // The title shows the sender's name and the shared count, and the FAB is hidden while
        // shared data is shown.
        assertEquals("Ann: 2 countries", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // getPlaces returns the shared FR and ES, not the saved US.
        assertEquals(Arrays.asList("FR", "ES"), codesOf(viewModel(activity).getPlaces()));

        // newIntent delivers new data to the same instance; with a null name the title starts with
        // Shared.
        controller.newIntent(VisitedActivity.launcher.createIntent(app, shareData(null, "BR")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shared: 1 country", title(activity));

        // With shared data shown, the menu icon closes the screen, whereas with own places it
        // opens the share screen.
        activity.findViewById(R.id.action_bar_icon_menu).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Data that does not decode, as a cut link gives, is dropped: the user's own places show. */
    @Test
    public void sharedDataThatDoesNotDecodeShowsOwnPlaces() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"}}");
        String data = shareData("Ann", "FR", "ES");
        // Dropping the last 5 characters leaves data that no longer decrypts, so the screen falls
        // back to the saved US.
        VisitedActivity activity = start(data.substring(0, data.length() - 5));
        waitForTitle(activity, "1 country visited");
        assertNull(activity.shareData);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        // The '+' character is outside the URL-safe alphabet, and the new intent leaves the
        // own-places title unchanged.
        controller.newIntent(VisitedActivity.launcher.createIntent(app, "not+base64"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 country visited", title(activity));
    }

    private static List<String> codesOf(Iterable<VisitedPlace> places) {
        List<String> codes = new ArrayList<>();
        for (VisitedPlace place : places) {
            codes.add(place.getMPlace());
        }
        return codes;
    }

    @Test
    public void shareIconLogsAndOpensTheShareScreen() throws Exception {
        writePlaces("{\"US\":{\"mPlace\":\"US\"}}");
        VisitedActivity activity = start(null);
        waitForTitle(activity, "1 country visited");
        // Clears earlier log lines so only the click's analytics entry is searched.
        ShadowLog.clear();

        activity.findViewById(R.id.action_bar_icon_menu).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitedShareActivity.class.getName(), next.getComponent().getClassName());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The entry carries the number of saved places as NUM_PLACES, in the name, space,
            // key=value form that MainAppTest checks.
            logged |= item.msg.equals("VISITED_SHARE NUM_PLACES=1");
        }
        assertTrue(logged);
    }
}
