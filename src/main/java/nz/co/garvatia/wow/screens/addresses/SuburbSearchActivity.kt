/*
 * Lets the user type a suburb name, searches as the text changes and hands the chosen suburb back
 * to the activity that started this one. Every edit goes through doSearchSuburb, which trims the
 * query and drops repeats before asking the view model to search. A Compose view draws the view
 * model's result state and calls onSuburbSelected on a tap, which sets the result and finishes.
 * The clear button empties both the field and the view model's results.
 */
package nz.co.garvatia.wow.screens.addresses

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.composethemeadapter.MdcTheme
import com.drateza.feature.addresses.ui.SuburbSearchSuggestionScreen
import com.drateza.feature.addresses.ui.SuburbSearchViewModel
import com.drateza.middleware.models.domain.Suburb
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R

@AndroidEntryPoint(AbstractBaseActivity::class)
class SuburbSearchActivity : Hilt_SuburbSearchActivity() {

  val searchSuburbViewModel: SuburbSearchViewModel by viewModels()
  override val analyticsName: String
    get() = "Suburb search"
  private lateinit var suburbSearch: EditText
  /**
   * Last trimmed query handled by doSearchSuburb, kept so a repeat of the same text (ignoring
   * case) does not search again; null until the first edit.
   */
  private var previousPredicate: String? = null

  private var suburbSearchResult: ComposeView? = null
  private lateinit var clear: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search_suburb)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    suburbSearch = findViewById<EditText>(R.id.et_suburb_search).apply {
      requestFocus()
      addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
          s.toString().also {
            doSearchSuburb(it)
          }
        }
      })
    }
    clear = findViewById<View>(R.id.btn_clear).apply {
      setOnClickListener {
        // Setting the text fires afterTextChanged, and doSearchSuburb then hides this button; the
        // results are cleared here because a blank query never reaches the view model.
        suburbSearch.setText("")
        searchSuburbViewModel.clearSearchResult()
      }
    }
    suburbSearchResult = findViewById<ComposeView>(R.id.suburb_search_result).apply {
      setContent {
        MdcTheme {
          // Delegating to the view model's state makes this block recompose whenever new results
          // are published.
          val searchResult by searchSuburbViewModel.searchSuburbViewDataState
          SuburbSearchSuggestionScreen(searchSuburbViewData = searchResult) { suburb ->
            onSuburbSelected(suburb)
          }
        }
      }
    }
  }

  fun onSuburbSelected(suburb: Suburb) {
    val intent = Intent()
    // The caller reads the suburb from the "SUBURB_SUGGESTION" extra; putExtra only compiles here
    // if Suburb is Parcelable or Serializable.
    intent.putExtra("SUBURB_SUGGESTION", suburb)
    setResult(RESULT_OK, intent)
    finish()
  }

  private fun doSearchSuburb(query: String?) {
    // Strips spaces and control characters at both ends, so "  Mt Eden " becomes "Mt Eden".
    val queryTrim = query?.trim { it <= ' ' }
    // With a previous value of "mt eden", typing "Mt Eden" matches and returns early; while
    // previousPredicate is null the check yields null, which is not true, so the search goes
    // ahead.
    if (previousPredicate?.equals(queryTrim, ignoreCase = true) == true) {
      return
    }
    // Stored before the blank check, so clearing the field records an empty query and retyping the
    // old text counts as a change.
    previousPredicate = queryTrim
    // Do not make API call if query is empty
    if (queryTrim.isNullOrBlank()) {
      clear.visibility = View.INVISIBLE
    } else {
      clear.visibility = View.VISIBLE
      searchSuburbViewModel.searchSuburb(queryTrim)
    }
  }

}
