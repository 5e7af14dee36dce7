/*
 * Lets the user search places by name, pick one, and optionally give a visit year, then returns
 * both to the caller as the activity result. Each edit of the action bar field reaches
 * afterTextChanged, which narrows the view model's current set and starts a background
 * RegionSearchTask. Results arrive through selectedPlacesLive, and its observer sorts them, bolds
 * the query and refills the adapter. The searchFocused flag decides whether the field holds focus
 * and the keyboard is shown, and it is saved across recreation. Tapping a place leaves search mode
 * and opens a year dialog whose buttons end in finishWithResult.
 */
package smooth.travel.main.mobile.visited

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.transition.TransitionActivity.TransitionType
import app.ads.listener.AdWrapper
import ui.base.BaseActivity
import ui.base.BaseViewModel
import app.region.Region
import app.region.RegionSearchTask
import app.visited.share.PlaceNameComparator
import app.visited.share.VisitedListAdapter
import app.visited.share.VisitedViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_visited_search.*

import smooth.travel.common.mobile.ui.NumberPickerStyled
import smooth.travel.main.mobile.R

import java.util.Calendar

class VisitedSearchActivity : BaseActivity<BaseViewModel>(), TextView.OnEditorActionListener, TextWatcher, VisitedListAdapter.OnPlaceClickListener {

    private var dialog: AlertDialog? = null
    /**
     * Lazy, so the system service is looked up on first use rather than while the activity is
     * still being constructed.
     */
    private val inputMethodManagerLazy = lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    /**
     * Starts true so a fresh launch opens with the keyboard up; onCreate overwrites it from the
     * saved state before updateKeyboard applies it.
     */
    private var searchFocused: Boolean = true

    private val inputMethodManager get() = inputMethodManagerLazy.value

    /**
     * The instance is a VisitedViewModel but is typed as BaseViewModel, so every use below casts
     * viewModel back.
     */
    override fun createViewModel(): BaseViewModel = ViewModelProvider(this).get(VisitedViewModel::class.java)

    override fun getExcludedIds(type: TransitionType) = listOf(R.id.action_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visited_search)

        if (savedInstanceState != null) searchFocused = savedInstanceState.getBoolean(STATE_MODE)

        // action bar
        findViewById<ImageView>(R.id.action_bar_icon)!!.setOnClickListener {
            // This condition matches the icon's activated state set in updateActionBarState: while
            // typing, the icon only leaves search mode; otherwise it hides the keyboard and goes
            // back.
            if (searchFocused && action_bar_edit.length() > 0) {
                setSearchMode()
                return@setOnClickListener
            }

            inputMethodManager.hideSoftInputFromWindow(action_bar_edit.windowToken, 0)
            onBackPressed()
        }
        // Clearing the text triggers afterTextChanged, which empties the results because the query
        // is then shorter than two characters.
        findViewById<ImageView>(R.id.action_bar_cross)!!.setOnClickListener { action_bar_edit.setText("") }

        // search box field
        action_bar_edit.run {
            // Focus gained or lost by the user flows into setSearchMode, which keeps searchFocused
            // and the keyboard in step with the field.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> setSearchMode(hasFocus) }
            setOnEditorActionListener(this@VisitedSearchActivity)
            addTextChangedListener(this@VisitedSearchActivity)
        }

        // search results
        found.run {
            adapter = VisitedListAdapter(this@VisitedSearchActivity)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // view model
        (viewModel as VisitedViewModel).run {
            selectedPlacesLive.observe(this@VisitedSearchActivity, Observer<Set<Region>> { results ->
                // Show search results
                with(found.adapter as? VisitedListAdapter ?: return@Observer) {
                    val query = action_bar_edit.text.toString()
                    // Both lists are cleared and refilled in the same order, so placeTitles[i] is
                    // always the title for places[i].
                    placeTitles.clear()
                    places.clear()
                    places.addAll(when {
                        // Zero or one result needs no sorting; larger sets are ordered by
                        // PlaceNameComparator, which is given the current query.
                        results.size <= 1 -> results.toList()
                        else -> results.toTypedArray().sortedWith(PlaceNameComparator<Region>(query))
                    }.onEach {
                        // Highlight query term pieces
                        val text = SpannableString(it.toString())
                        // Only the first case-insensitive match is bolded, e.g. query "ran" in
                        // "France" gives index 1 and end 4; with no match, index is -1 and the
                        // title stays plain.
                        val index = text.toString().indexOf(query, ignoreCase = true)
                        val end = index + query.length
                        if (index != -1) text.setSpan(StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        placeTitles.add(text)
                    })
                    notifyDataSetChanged()
                }
            })

            currentAd.observe(this@VisitedSearchActivity, Observer<AdWrapper> { adWrapper ->
                // Bind ad to list
                with(found.adapter as? VisitedListAdapter ?: return@Observer) {
                    this.nativeAdData = adWrapper
                    VisitedViewModel.bindNativeAd(adView, adWrapper)
                }
            })

            // Requests an ad, which later arrives through the currentAd observer above.
            showNextAd()
        }

        // Applies the default or restored mode once all listeners are attached.
        updateKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_MODE, searchFocused)
    }

    private fun updateKeyboard() {
        updateActionBarState()

        if (searchFocused) {
            action_bar_edit.requestFocus()
            inputMethodManager.showSoftInput(action_bar_edit, 0)
        } else {
            action_bar_edit.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(action_bar_edit.windowToken, 0)
        }
    }

    private fun updateActionBarState() {
        findViewById<ImageView>(R.id.action_bar_icon)!!.isActivated = searchFocused && action_bar_edit.length() > 0
        // The cross is shown only while there is text; INVISIBLE keeps its space so the field does
        // not shift.
        arrayOf(
                findViewById<ImageView>(R.id.action_bar_cross)
        ).forEach { it?.visibility = if (action_bar_edit.length() > 0) View.VISIBLE else View.INVISIBLE }
    }

    private fun setSearchMode(searchFocused: Boolean = false) {
        // The guard also stops a loop: requestFocus or clearFocus in updateKeyboard fires the
        // focus listener, which calls back here with the value already stored.
        if (this.searchFocused == searchFocused) return
        this.searchFocused = searchFocused
        updateKeyboard()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false lets the default handling of the editor action run as well.
        setSearchMode()
        return false
    }

    override fun afterTextChanged(s: Editable?) {
        updateActionBarState()

        // search
        with(viewModel as VisitedViewModel) {
            val query = action_bar_edit.text.toString()
            // Disposes any earlier search before starting one for the new text, so an older query
            // cannot feed results in later.
            disposables.clear()

            // Empty and one-character queries clear the list instead of searching.
            if (query.length > 1) {
                // Filter current datasource
                selectedPlaces = selectedPlaces.filter { it.toString().contains(query, true) }.toSet()
                selectedPlacesLive.value = selectedPlaces

                // Perform normal search
                disposables.add(Observable.create(RegionSearchTask(lazyHelper.value, query, mainApp))
                        .subscribeOn(Schedulers.computation())
                        .subscribe(updateListener, errorConsumer))
            } else {
                selectedPlacesLive.value = emptySet()
            }
        }
    }

    override fun onPlaceClicked(region: Region) {
        setSearchMode(searchFocused = false)

        // Show popup
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The picker spans 101 years, from one hundred years back up to the current year.
        val minYear = Calendar.getInstance().run { add(Calendar.YEAR, -100); get(Calendar.YEAR) }
        val numberPicker = NumberPickerStyled(this@VisitedSearchActivity, null).apply {
            maxValue = year
            minValue = minYear
            // Preselects the last year the user confirmed, or five years before the current one if
            // none was saved.
            value = (viewModel as VisitedViewModel).repository.getInt("VISITED_SAVE_YEAR", maxValue - 5)
            wrapSelectorWheel = false
        }

        dialog = with(AlertDialog.Builder(ContextThemeWrapper(this@VisitedSearchActivity, R.style.AppThemeDialog))) {
            // On condensed screens the title and flag are left out.
            if (!resources.getBoolean(R.bool.condensed_screen_v)) {
                setTitle(region.name)
                // The flag drawable is found by name from the lowercased region code;
                // getIdentifier returns 0 when no such drawable exists, which leaves the dialog
                // without an icon.
                setIcon(resources.getIdentifier("ic_flag_${region.code?.toLowerCase()}", "drawable", packageName).let {
                    if (it == 0) null else resources.getDrawable(it, null)
                })
            }

            setMessage(R.string.visited_year_dlg_message)
            setView(numberPicker)
            // "Unknown" finishes with a null year; the positive button passes the picker's value.
            setNegativeButton(R.string.visited_year_dlg_negative) { _, _ -> finishWithResult(this@VisitedSearchActivity, region, null) }
            setPositiveButton(R.string.visited_year_dlg_positive) { _, _ -> finishWithResult(this@VisitedSearchActivity, region, numberPicker.value) }
            // Not cancelable, so the dialog closes only through one of its two buttons.
            setCancelable(false)
            create()
        }.also { it.show() }

        // Done after show because the dialog places the picker in its container only then, which
        // is when the container's layout params exist to adjust.
        numberPicker.layoutParams = (numberPicker.layoutParams as? FrameLayout.LayoutParams)?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed when the activity stops, and a choice not yet made is dropped.
        dialog?.dismiss()
        dialog = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        private const val STATE_MODE = "STATE_MODE"

        /**
         * Saves a chosen year so the next dialog preselects it, logs whether a year was given,
         * sets RESULT_OK with the region and the possibly null year as extras, then finishes with
         * the exit transition.
         */
        private fun finishWithResult(activity: VisitedSearchActivity, region: Region, year: Int?) {
            with(activity) {
                with(viewModel as VisitedViewModel) {
                    if (year != null) repository.putInt("VISITED_SAVE_YEAR", year)
                    mainApp.logEvent(if (year != null) "PLACE_SEARCH_YEAR_KNOWN" else "PLACE_SEARCH_YEAR_UNKNOWN")
                }

                setResult(Activity.RESULT_OK, Intent()
                        .putExtra("EXTRA_DATA", region)
                        .putExtra("EXTRA_YEAR", year))

                finishAfterTransition()
            }
        }
    }
}
