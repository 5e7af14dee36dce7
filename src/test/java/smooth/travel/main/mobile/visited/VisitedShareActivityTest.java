/*
 * Exercises the share screen end to end: setUp writes a places file holding IT and US, `start`
 * launches the activity and waits for places to load, and `choose`, `fab` and `render` step
 * through type selection, options and rendering. `sent` pops the chooser the activity started and
 * unwraps the ACTION_SEND intent inside it. `activity` and `controller` are shared by the helpers
 * and set by `start`. tearDown destroys the activity if one was started and restarts the RxJava
 * schedulers, so each test begins with fresh ones.
 */
package smooth.travel.main.mobile.visited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import io.reactivex.schedulers.Schedulers;

import app.cache.loader.GlobeFlagAnimator;
import app.visited.share.AnimParamsFragment;
import app.visited.share.ShareImageParamsFragment;
import app.visited.share.ShareRenderFragment;
import app.visited.share.ShareViewModel.ShareType;
import smooth.travel.main.mobile.DeviceSetup;
import smooth.travel.main.mobile.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitedShareActivityTest {
    private VisitedShareActivity activity;
    private ActivityController<VisitedShareActivity> controller;

    @Before
    public void setUp() throws Exception {
        DeviceSetup.start();
        // The JSON names IT (2015) and US (2016); the data-link test reads these two keys back as
        // "[IT, US]".
        File places = new File(RuntimeEnvironment.getApplication().getFilesDir(), "visited/places");
        places.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(places)) {
            writer.write("{\"IT\":{\"mPlace\":\"IT\",\"mYears\":[2015]},\"US\":{\"mPlace\":\"US\",\"mYears\":[2016]}}");
        }
    }

    /** Closes the screen (the process lifecycle counts it) and stops any render left waiting for frames. */
    @After
    public void tearDown() {
        // controller stays null when a test never calls start, so there is nothing to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Shutting down and restarting the RxJava schedulers gives the next test fresh ones.
        Schedulers.shutdown();
        Schedulers.start();
    }

    /**
     * done is checked before each pass, so an already-true condition returns at once; otherwise
     * each 10 ms pass first asserts the deadline, then advances the looper and sleeps.
     */
    private void waitFor(String what, long seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private VisitedShareActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(VisitedShareActivity.class).setup();
        activity = controller.get();
        // placeCount is null until the view model has read the places file.
        waitFor("places loaded", 10, () -> activity.getViewModel().placeCount.getValue() != null);
        return activity;
    }

    private void choose(int radio) {
        ((RadioGroup) activity.findViewById(R.id.radio_type)).check(radio);
        // Idling runs the work posted by the radio listener, so shareType and any two-pane
        // fragment are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fab() {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ACTION_SEND intent inside the chooser that the activity started for result. */
    private Intent sent() {
        // Each call consumes the next started intent, so one share can be read back only once.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing was shared", started);
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Delivers RESULT_OK for the chooser back to the activity, as a completed share would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        return send;
    }

    /**
     * The first fab opens the chosen type's options and the second starts the render; the wait
     * ends only when the stage reaches PREVIEW, with up to 120 s allowed.
     */
    private File render(int radio) throws InterruptedException {
        choose(radio);
        fab();
        fab();
        waitFor("render and preview", 120, () -> activity.stage == VisitedShareActivity.Stage.PREVIEW);
        File file = activity.getViewModel().shareFile;
        assertTrue(file.length() > 0);
        return file;
    }

    @Test
    public void choosingATypeOpensItsOptions() throws Exception {
        start();
        choose(R.id.radio_image);
        assertEquals(ShareType.IMAGE, activity.shareType);
        fab();
        // One fab from the type list moves to PARAMS and puts the type's options fragment in the
        // single container.
        assertEquals(VisitedShareActivity.Stage.PARAMS, activity.stage);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_0) instanceof ShareImageParamsFragment);
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void twoPanesShowTheOptionsBesideTheTypes() throws Exception {
        start();
        // The w900dp qualifier makes the layout two-pane, so choosing a type alone fills
        // container_1 with its options, without pressing fab.
        assertTrue(activity.isTwoPane);
        choose(R.id.radio_anim);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_1) instanceof AnimParamsFragment);
    }

    @Test
    public void appLinkIsSentWithTheSubjectAndStoreUrl() throws Exception {
        start();
        // No type is chosen here, so the first fab opens the options of the default selection,
        // which has the subject field.
        fab();
        ((EditText) activity.findViewById(R.id.input_subject)).setText("Look");
        fab();
        Intent send = sent();
        assertEquals("text/plain", send.getType());
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The sent text ends with a blank line followed by the store link carrying the app's
        // package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
            .endsWith("\n\nhttps://play.google.com/store/apps/details?id=smooth.travel.main.mobile"));
    }

    @Test
    public void dataLinkReadsBackAsMyPlacesAndName() throws Exception {
        start();
        choose(R.id.radio_data);
        fab();
        ((EditText) activity.findViewById(R.id.input_name)).setText("Ann");
        fab();
        String text = sent().getStringExtra(Intent.EXTRA_TEXT);
        // The link runs from the share base to the end of the text; its last path segment is the
        // encoded data handed to VisitedActivity.
        String link = text.substring(text.indexOf("https://share.example/visited/"));
        assertTrue(text.startsWith(activity.getString(R.string.visited_share_app_data_message, activity.getString(R.string.app_name))));

        ActivityController<VisitedActivity> visited = Robolectric.buildActivity(VisitedActivity.class,
            new Intent(activity, VisitedActivity.class).putExtra("EXTRA_DATA", Uri.parse(link).getLastPathSegment()))
            .setup();
        // The name typed into the options and the places written in setUp must both survive the
        // encode and decode round trip.
        assertEquals("Ann", visited.get().shareData.getN());
        assertEquals("[IT, US]", visited.get().shareData.getD().keySet().toString());
        // The visited activity is destroyed here because tearDown only handles the share
        // controller.
        visited.pause().stop().destroy();
    }

    @Test
    public void renderOptionsBecomeTheAnimationParams() throws Exception {
        start();
        choose(R.id.radio_video);
        fab();
        // Picker values are indexes into the pickers' choices, not the widths or rates themselves.
        activity.findViewById(R.id.theme_3).performClick();
        ((NumberPicker) activity.findViewById(R.id.width_picker)).setValue(2);
        ((NumberPicker) activity.findViewById(R.id.fps_picker)).setValue(0);
        ((CheckBox) activity.findViewById(R.id.country_name)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.country_size)).setChecked(false);
        fab();
        ShareRenderFragment render = (ShareRenderFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.container_0);
        activity.getViewModel().resetShare();
        // The render fragment's arguments must equal the params built from the chosen theme,
        // picker indexes and the two cleared checkboxes.
        assertEquals(new GlobeFlagAnimator.AnimationParams(640, GlobeFlagAnimator.MapTheme.GOOGLE_THEME, 7.5F, true, false, 5),
            render.getArguments().getParcelable("ARGUMENT_PARAMS"));
    }

    @Test
    public void imageRenderIsAJpegOfTheChosenWidth() throws Exception {
        start();
        File file = render(R.id.radio_image);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, filling outMimeType and the size
        // without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1200, options.outWidth);
        assertEquals(600, options.outHeight);
    }

    @Test
    public void animRenderIsAGifOfSeveralFrames() throws Exception {
        start();
        File file = render(R.id.radio_anim);
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(file)) {
            // The first six bytes are the GIF signature and version.
            assertEquals(6, in.read(head));
        }
        assertEquals("GIF89a", new String(head, "US-ASCII"));
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // getNumImages(true) scans the whole stream to count frames; more than two shows it is
            // an animation.
            assertTrue(reader.getNumImages(true) > 2);
        }
    }

    @Test
    public void videoRenderGoesThroughTheCodecIntoTheFile() throws Exception {
        start();
        choose(R.id.radio_video);
        fab();
        ((NumberPicker) activity.findViewById(R.id.width_picker)).setValue(0);
        ((NumberPicker) activity.findViewById(R.id.fps_picker)).setValue(0);
        fab();
        waitFor("render and preview", 180, () -> activity.stage == VisitedShareActivity.Stage.PREVIEW);
        // the host's codec passes each 512 x 256 YUV 4:2:0 frame through as one sample
        long frames = activity.getViewModel().shareFile.length() / (512 * 256 * 3 / 2);
        // One frame is 512 * 256 * 3 / 2 = 196608 bytes, so the file length must be a whole
        // multiple of it.
        assertEquals(0, activity.getViewModel().shareFile.length() % (512 * 256 * 3 / 2));
        assertTrue(frames > 5);
    }

    @Test
    public void renderInTheBackgroundNotifiesAndPreviewsOnReturn() throws Exception {
        start();
        choose(R.id.radio_video);
        fab();
        // The second click is not followed by an idle, so the activity is paused and stopped
        // before the render's posted work runs on the looper.
        activity.findViewById(R.id.fab).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The foreground callback is disabled once the screen is stopped.
        assertFalse(activity.getViewModel().foreground.isEnabled());
        NotificationManager manager = activity.getViewModel().getNotificationManager();
        // Notification 201 carries the completion title while the stage stays RENDER until the
        // screen returns.
        waitFor("completion notification", 60, () -> shadowOf(manager).getNotification(201) != null);
        assertEquals(activity.getString(R.string.visited_share_render_notifications_complete),
            shadowOf(manager).getNotification(201).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(VisitedShareActivity.Stage.RENDER, activity.stage);
        controller.start().resume();
        waitFor("preview", 10, () -> activity.stage == VisitedShareActivity.Stage.PREVIEW);
        // Returning to the screen moves it to PREVIEW and cancels the completion notification.
        assertNull(shadowOf(manager).getNotification(201));
    }

    @Test
    public void abortInTheCancelDialogStopsTheRender() throws Exception {
        start();
        choose(R.id.radio_anim);
        fab();
        fab();
        assertTrue(activity.getViewModel().isRendering());
        File file = activity.getViewModel().shareFile;
        // Back during a render opens a confirmation dialog instead of leaving; its negative button
        // aborts.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getViewModel().isRendering());
        // Aborting deletes the partly written share file and returns to the animation options.
        assertFalse(file.exists());
        assertEquals(VisitedShareActivity.Stage.PARAMS, activity.stage);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_0) instanceof AnimParamsFragment);
    }

    @Test
    public void previewSendsTheFileThroughTheFileProvider() throws Exception {
        start();
        File file = render(R.id.radio_anim);
        fab();
        Intent send = sent();
        assertEquals("image/gif", send.getType());
        // The stream is a content URI under the app's file provider with the "share/" path and the
        // rendered file's name.
        assertEquals(Uri.parse("content://smooth.travel.main.mobile.fileprovider/share/" + file.getName()),
            send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void everyFourthShareAsksForARatingUntilDeclined() throws Exception {
        start();
        // This first fab opens the default options; each loop pass then sends once with fab and
        // consumes the chooser with sent().
        fab();
        for (int share = 1; share <= 8; share++) {
            // Clearing the shadow's dialog record makes getLatestAlertDialog return null unless
            // this very share showed one.
            ShadowAlertDialog.reset();
            fab();
            sent();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only the fourth share asks; shares five to eight show nothing once "don't ask again"
            // was declined.
            if (share != 4) {
                assertNull("share " + share, dialog);
                continue;
            }
            assertEquals(activity.getString(R.string.rate_app_dlg_title), shadowOf(dialog).getTitle().toString());
            ((CheckBox) dialog.findViewById(R.id.dont_ask_again)).setChecked(true);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        // Declining with the box checked records one RATE_DENY, and no later share adds another.
        assertEquals(1, activity.getViewModel().getSettings().getCount("RATE_DENY"));
    }
}
