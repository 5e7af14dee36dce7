/*
 * Activity extension properties that look up the search field and the results list by id on every
 * read; a missing view throws.
 */
package kotlinx.android.synthetic.main.activity_visited_search

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import smooth.travel.main.mobile.R

val Activity.action_bar_edit: EditText
    get() = findViewById<EditText>(R.id.action_bar_edit)!!

val Activity.found: RecyclerView
    get() = findViewById<RecyclerView>(R.id.found)!!
