/*
 * Shows visited places as a globe and a list, taken either from the user's own VisitedViewModel
 * data or from a shared set decoded from the intent's EXTRA_DATA extra. onCreate decides tablet
 * versus phone from the layout and restores list or globe mode. It then wires the three clickable
 * views to VisitedActivityClickHandler, places the fragments and finally calls loadSharedData;
 * onNewIntent calls loadSharedData again for each new intent. onActivityResult takes a region
 * returned for request 100, stores it in the model, saves it, updates the count and moves the
 * globe to it.
 */
package smooth.travel.main.mobile.visited;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseViewModel;
import app.region.Region;
import app.main.MenuActivity;
import app.visited.share.OpenSearchAction;
import app.visited.share.VisitedGlobeFragment;
import app.visited.share.VisitedListFragment;
import app.visited.share.VisitedViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import smooth.travel.main.common.visited.VisitedModel;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;

public final class VisitedActivity extends MenuActivity {
    /**
     * Static factory other screens use to build the intent that opens this activity.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Fragment tags are the fragments' simple class names, set once in the static block; the click
     * handler reuses them when swapping fragments.
     */
    public static final String globeTag;
    public static final String listTag;
    /**
     * True when the phone layout shows the list instead of the globe; saved as STATE_MODE and
     * flipped by click handler type 0. Tablets show both fragments, whatever its value.
     */
    public boolean isListMode;
    /**
     * Decoded shared places, or null while the user's own places are shown; click handler type 1
     * checks it to choose between sharing and going back.
     */
    public VisitedModel.ShareData shareData;
    public HashMap viewCache5;
    /**
     * Set in onCreate from whether the layout contains R.id.list; loadSharedData and the count
     * observer read it to decide whether the mode toggle is visible.
     */
    public boolean isTablet;

    static {
        String globeName = VisitedGlobeFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(globeName, "VisitedGlobeFragment::class.java.simpleName");
        globeTag = globeName;
        String listName = VisitedListFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(listName, "VisitedListFragment ::class.java.simpleName");
        listTag = listName;
    }

    /**
     * Reads EXTRA_DATA and switches the screen between its two modes: no extra gives the user's
     * own places with a live count title, a share icon and a visible add button; decodable data
     * gives the shared places with a fixed title, a cross icon and no add button. Decoding runs
     * Base64, then AES/CBC decryption, then UTF-8 JSON into ShareData. It is called from onCreate,
     * from onNewIntent and once more from its own error handler.
     */
    public final void loadSharedData() {
        try {
            String stringExtra = this.getIntent().getStringExtra("EXTRA_DATA");
            VisitedModel.ShareData data;
            if (stringExtra != null) {
                Gson gson = new Gson();
                // The flags must match how the data was encoded: URL-safe alphabet, no '=' padding
                // and no line breaks. Text that is not valid Base64 throws
                // IllegalArgumentException, which is caught below.
                byte[] encrypted = Base64.decode(stringExtra, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                Intrinsics.checkNotNullExpressionValue(encrypted, "Base64.decode(data, Base…DING).or(Base64.NO_WRAP))");
                byte[] keyBytes = "SHARE_KEY_PLACEHOLDER".getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(keyBytes, "(this as java.lang.String).getBytes(charset)");
                // Pad or cut the key to an AES key size; the IV reuses its first 16 bytes
                int length = keyBytes.length;
                // Examples: a 10-byte key is zero-padded to 16 bytes, a 20-byte key is padded to
                // 24, a 30-byte key is padded to 32, and a 40-byte key is cut to 32.
                int keySize = 24;
                if (length < 16) {
                    keySize = 16;
                } else if (keyBytes.length >= 24) {
                    keySize = 32;
                }
                // Arrays.copyOf fills with zeros when it grows the array and drops the trailing
                // bytes when it shrinks it.
                byte[] keyData = Arrays.copyOf(keyBytes, keySize);
                Intrinsics.checkNotNullExpressionValue(keyData, "java.util.Arrays.copyOf(this, newSize)");
                SecretKeySpec keySpec = new SecretKeySpec(keyData, "AES");
                byte[] ivData = Arrays.copyOf(keyData, 16);
                Intrinsics.checkNotNullExpressionValue(ivData, "java.util.Arrays.copyOf(this, newSize)");
                IvParameterSpec ivSpec = new IvParameterSpec(ivData);
                // Ciphertext that is not a multiple of 16 bytes, or whose last block ends in a bad
                // padding length, makes doFinal throw a GeneralSecurityException subclass, which
                // is caught below.
                Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                Intrinsics.checkNotNullExpressionValue(cipher, "Cipher\n                .…t(mode, keySpc, ivSpec) }");
                byte[] decrypted = cipher.doFinal(encrypted);
                Intrinsics.checkNotNullExpressionValue(decrypted, "getDecryptCipher(key).doFinal(data)");
                // Malformed JSON throws JsonParseException or a subclass of it; JSON whose
                // top-level value is null yields null data, which is then handled as if there were
                // no extra.
                data = gson.fromJson(new String(decrypted, Charsets.UTF_8), VisitedModel.ShareData.class);
            } else {
                data = null;
            }
            this.shareData = data;
            boolean hasData = data != null;
            // The add-place button is hidden while shared data is shown and visible otherwise; the
            // array-and-null-check form also copes with a layout that lacks R.id.fab.
            View[] fabViews = {(FloatingActionButton) this.findCachedView(R.id.fab)};
            for (View view : fabViews) {
                if (view != null) {
                    view.setVisibility(hasData ? View.GONE : View.VISIBLE);
                }
            }
            if (data == null) {
                ((VisitedViewModel) this.getViewModel()).placeCountLive.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        Integer count = (Integer) value;
                        VisitedActivity activity = VisitedActivity.this;
                        Intrinsics.checkNotNullExpressionValue(count, "it");
                        int placeCount = count;
                        // Example: on a phone with 0 places in globe mode, hideMode is true and
                        // the toggle is hidden; with 0 places but already in list mode it stays
                        // visible, so the list can still be left. On tablets it is always hidden.
                        boolean hideMode = activity.isTablet || (placeCount == 0 && !activity.isListMode);
                        View[] modeViews = {(ImageView) activity.findCachedView(R.id.action_bar_icon_mode)};
                        for (View view : modeViews) {
                            if (view != null) {
                                view.setVisibility(hideMode ? View.GONE : View.VISIBLE);
                            }
                        }
                        // Zero places uses a fixed title string; any other count picks the
                        // locale's plural form for that number and passes the count as the format
                        // argument.
                        if (placeCount == 0) {
                            ((TextView) activity.findCachedView(R.id.action_bar_title))
                                    .setText(R.string.visited_title_no_countries);
                        } else {
                            TextView title = (TextView) activity.findCachedView(R.id.action_bar_title);
                            Intrinsics.checkNotNullExpressionValue(title, "action_bar_title");
                            title.setText(activity.getResources()
                                    .getQuantityString(R.plurals.visited_countries, placeCount,
                                    Integer.valueOf(placeCount)));
                        }
                    }
                });
                ((ImageView) this.findCachedView(R.id.action_bar_icon_menu)).setImageResource(R.drawable.vd_share);
            } else {
                ((VisitedViewModel) this.getViewModel()).placeCountLive.removeObservers(this);
                ((VisitedViewModel) this.getViewModel()).places = data.getD().values();
                ((ImageView) this.findCachedView(R.id.action_bar_icon_menu)).setImageResource(R.drawable.vd_cross);
                // The title counts the shared entries from getD, not the user's model.
                int size = data.getD().size();
                // getN may be null; when it is present, the plural title takes it as a second
                // format argument after the count.
                if (data.getN() != null) {
                    TextView title = (TextView) this.findCachedView(R.id.action_bar_title);
                    Intrinsics.checkNotNullExpressionValue(title, "action_bar_title");
                    title.setText(this.getResources()
                            .getQuantityString(R.plurals.visited_countries_share_name, size,
                            Integer.valueOf(size), data.getN()));
                } else {
                    TextView title = (TextView) this.findCachedView(R.id.action_bar_title);
                    Intrinsics.checkNotNullExpressionValue(title, "action_bar_title");
                    title.setText(this.getResources()
                            .getQuantityString(R.plurals.visited_countries_share, size,
                            Integer.valueOf(size)));
                }
                boolean tablet = this.isTablet;
                // In shared mode only tablets hide the mode toggle, even when the shared set is
                // empty.
                for (View view : new View[]{(ImageView) this.findCachedView(R.id.action_bar_icon_mode)}) {
                    if (view != null) {
                        view.setVisibility(tablet ? View.GONE : View.VISIBLE);
                    }
                }
                ((VisitedViewModel) this.getViewModel()).getMainApp().logEvent("VISITED_OPEN_SHARED_DATA");
            }
        } catch (IllegalArgumentException | GeneralSecurityException | JsonParseException badData) {
            // shared data that does not decode is dropped, and the user's own places are shown
            if (!this.getIntent().hasExtra("EXTRA_DATA")) {
                // If no EXTRA_DATA is present, the failure is rethrown unchanged; sneakyThrow lets
                // the checked GeneralSecurityException pass without a throws clause.
                throw sneakyThrow(badData);
            }
            // Removing the extra is what ends the retry: the second call finds no extra, takes the
            // null-data path and so cannot fail the same way again.
            this.getIntent().removeExtra("EXTRA_DATA");
            this.loadSharedData();
        } catch (Throwable thrown) {
            // Every other Throwable is rethrown as it is, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_visited;
    }

    @Override
    public BaseViewModel createViewModel() {
        ViewModel viewModel = new ViewModelProvider(this).get(VisitedViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…tedViewModel::class.java)");
        return (VisitedViewModel) viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the tablet layout has an R.id.list container; on phones both fragments use
        // R.id.common.
        this.isTablet = this.findViewById(R.id.list) != null;
        boolean listMode = false;
        if (savedInstanceState != null) {
            // The mode comes back from onSaveInstanceState; a fresh start defaults to globe mode
            // (false).
            listMode = savedInstanceState.getBoolean("STATE_MODE");
        }

        this.isListMode = listMode;
        MainApp mainApp = ((VisitedViewModel)this.getViewModel()).getMainApp();
        String className = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(className, "javaClass.simpleName");
        // The tablet layout is logged as LANDSCAPE and the phone layout as PORTRAIT.
        mainApp.logEventWithParam("LAYOUT_ORIENTATION", className, this.isTablet ? "LANDSCAPE" : "PORTRAIT");
        ImageView modeView = (ImageView)this.findCachedView(R.id.action_bar_icon_mode);
        modeView.setImageResource(R.drawable.asl_globe);
        modeView.setActivated(this.isListMode);
        // Handler type 0 toggles list or globe mode, type 1 shares or goes back, and type 2 starts
        // adding a place.
        modeView.setOnClickListener(new VisitedActivityClickHandler(0, this));
        ((ImageView)this.findCachedView(R.id.action_bar_icon_menu)).setOnClickListener(new VisitedActivityClickHandler(1, this));
        ((FloatingActionButton)this.findCachedView(R.id.fab)).setOnClickListener(new VisitedActivityClickHandler(2, this));
        // Tablets show globe and list side by side; phones swap them in one container
        int globeId;
        int listId;
        if (this.isTablet) {
            globeId = R.id.globe;
            listId = R.id.list;
        } else {
            globeId = R.id.common;
            listId = R.id.common;
        }

        // Any globe or list fragment restored by the system is removed and the removal runs at
        // once, so the replaces below start from empty containers even after the layout changes
        // between tablet and phone. Because of this, getGlobeFragment below finds nothing and a
        // new globe fragment is created.
        this.showFragment(this.getGlobeFragment());
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(listTag);
        if (!(fragment instanceof VisitedListFragment)) {
            fragment = null;
        }

        this.showFragment(fragment);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Examples: a phone in globe mode adds only the globe to R.id.common, a phone in list mode
        // adds only the list, and a tablet adds both to their own containers, all in one
        // transaction.
        if (this.isTablet || !this.isListMode) {
            VisitedGlobeFragment gFragment = this.getGlobeFragment();
            if (gFragment == null) {
                gFragment = new VisitedGlobeFragment();
            }

            gFragment.isTablet = this.isTablet;
            transaction.replace(globeId, gFragment, globeTag);
        }

        if (this.isTablet || this.isListMode) {
            // getListFragment creates a list fragment when none exists and sets its isTablet flag.
            transaction.replace(listId, this.getListFragment(), listTag);
        }

        transaction.commit();
        // Shared data is loaded last because its title and icon choices read isTablet and
        // isListMode, which are set above.
        this.loadSharedData();
    }

    /**
     * Removes the fragment, if there is one, and runs pending transactions straight away, so later
     * findFragmentByTag calls no longer return it; null does nothing.
     */
    public final void showFragment(Fragment fragment) {
        if (fragment != null) {
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            this.getSupportFragmentManager().executePendingTransactions();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            throw null;
        }
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and loadSharedData
        // would read the old extra.
        this.setIntent(intent);
        this.loadSharedData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore list or globe mode.
        outState.putBoolean("STATE_MODE", this.isListMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK and a non-null data intent is handled; any other result
        // is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Region region = (Region)data.getParcelableExtra("EXTRA_DATA");
            // The year defaults to 0 when the result has no EXTRA_YEAR.
            int year = data.getIntExtra("EXTRA_YEAR", 0);
            if (region != null) {
                VisitedViewModel viewModel = (VisitedViewModel)this.getViewModel();
                VisitedModel model = viewModel.model;
                Region country = region.parent;
                HashSet years = null;
                String countryCode;
                HashSet regions;
                if (country == null) {
                    // A country was picked: the year goes on the country itself
                    countryCode = region.code;
                    if (countryCode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Example: a country with code "AB" and no parent becomes VisitedPlace("AB",
                    // {year}, null) and is logged as AB.
                    years = SetsKt.hashSetOf(new Integer[]{year});
                    MainApp mainApp = viewModel.getMainApp();
                    String code = region.code;
                    if (code == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    mainApp.logEventWithParam("PLACE_ADD", "COUNTRY", code);
                    regions = null;
                } else {
                    // A region was picked: the year goes on the region inside its country
                    countryCode = country.code;
                    if (countryCode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Example: a region "01" whose parent is "AB" becomes VisitedPlace("AB", null,
                    // {VisitedPlace("01", {year}, null)}) and is logged as AB_01.
                    VisitedPlace[] values = new VisitedPlace[1];
                    String regionCode = region.code;
                    if (regionCode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    HashSet regionYears = SetsKt.hashSetOf(new Integer[]{year});
                    values[0] = new VisitedPlace(regionCode, regionYears, null);
                    regions = SetsKt.hashSetOf(values);
                    MainApp mainApp = viewModel.getMainApp();
                    StringBuilder builder = new StringBuilder();
                    Region parent = region.parent;
                    String parentCode;
                    if (parent != null) {
                        parentCode = parent.code;
                    } else {
                        parentCode = null;
                    }
                    if (parentCode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    StringBuilder prefix = builder.append(parentCode).append('_');
                    String code = region.code;
                    if (code == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    mainApp.logEventWithParam("PLACE_ADD", "REGION", prefix.append(code).toString());
                }

                // The country entry carries years for a country pick and regions for a region
                // pick; the other field stays null.
                VisitedPlace place = new VisitedPlace(countryCode, years, regions);
                model.insertPlace(place, -1);
                model.save(viewModel.getMainApp());
                // postValue hands the new count to placeCountLive, whose observer updates the
                // title, but only in own-places mode, because shared mode removed that observer.
                viewModel.placeCountLive.postValue(viewModel.model.size());
                // The globe is animated only where it is showing: always on tablets, and on phones
                // only in globe mode.
                if (this.isTablet || !this.isListMode) {
                    VisitedGlobeFragment fragment = this.getGlobeFragment();
                    if (fragment != null) {
                        fragment.animateToPlace(place, region);
                    }
                }
            }
        }

    }

    /**
     * Called by click handler type 2; it logs the tap and then passes an OpenSearchAction to
     * toggleMenuThen.
     */
    public static final void onAddPlaceClicked(VisitedActivity activity) {
        ((VisitedViewModel)activity.getViewModel()).getMainApp().logEvent("PLACE_ADD_CLICKED");
        activity.toggleMenuThen(new OpenSearchAction(activity));
    }

    /**
     * Returns null when no fragment has the globe tag or it has another type; unlike
     * getListFragment, it never creates one.
     */
    public final VisitedGlobeFragment getGlobeFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(globeTag);
        if (!(fragment instanceof VisitedGlobeFragment)) {
            fragment = null;
        }

        return (VisitedGlobeFragment)fragment;
    }

    /**
     * Reuses the tagged list fragment or creates a new one, and always copies isTablet onto it
     * before returning.
     */
    public final VisitedListFragment getListFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(listTag);
        if (!(fragment instanceof VisitedListFragment)) {
            fragment = null;
        }

        VisitedListFragment listFragment = (VisitedListFragment)fragment;
        if (listFragment == null) {
            listFragment = new VisitedListFragment();
        }

        listFragment.isTablet = this.isTablet;
        return listFragment;
    }

    /**
     * Same lazy id-to-view cache as the other screens; a null result is searched for again on the
     * next call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }

        View view = (View)this.viewCache5.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache5.put(id, view);
        }

        return view;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave the method without
     * wrapping; it never returns, and the RuntimeException return type only lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker marker) {}

        /**
         * A null data string still puts an EXTRA_DATA extra whose value reads back as null, so
         * loadSharedData shows the user's own places.
         */
        public final Intent createIntent(Context context, String data) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            Intent intent = new Intent(context, VisitedActivity.class).putExtra("EXTRA_DATA", data);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(context, VisitedA…utExtra(EXTRA_DATA, data)");
            return intent;
        }
    }
}
