/*
 * Lists the sub-categories of the category passed in the "EXTRA_CATEGORY" extra, plus an "All"
 * entry built from that category, and acts as their IBrowseActions. Each action navigates through
 * appNavigator and then sends a GA event. Entries flagged isAll are tracked with an "All " prefix
 * on the name.
 */
package nz.co.garvatia.wow.screens.browse

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.browse.adapter.CategoriesAdapter
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.utils.ResourceManager

@AndroidEntryPoint(AbstractBaseActivity::class)
class CategoriesActivity : Hilt_CategoriesActivity(), IBrowseActions {

  /**
   * Expanding a category is not tracked or acted on here.
   */
  override fun onCategoryExpanded(category: Category)  {}

  private lateinit var mRecyclerView: RecyclerView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_categories)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setIcon(ResourceManager.getInstance().drawableTransparent)
    mRecyclerView = findViewById(R.id.recycler_view)
    mRecyclerView.layoutManager = LinearLayoutManager(this)
    val intent: Intent? = intent
    // With no extra, or a category without children, no adapter is set and the list stays empty.
    val extraCategory: Category? = intent?.getParcelableExtra("EXTRA_CATEGORY")
    extraCategory?.let {
      title = it.name
      // The "All" entry lists the category's products, so it carries no sub-categories
      val all = it.copy(categories = null, isAll = true)
      it.categories?.let { categories ->
        val adapter = CategoriesAdapter(
          ArrayList(categories), this, all,
          configManager = configManager
        )
        mRecyclerView.adapter = adapter
      }

    }
  }

  override val analyticsName: String
    get() = "Browse categories"

  override fun showProductsWithSubCategories(category: Category) {
    appNavigator.showCategoryProductsWithSubCategories(this, category)
    analytics.googleTracker().trackGAEvent(
      "Browse",
      "Select Category",
      category.name ?: ""
    )
  }

  override fun showProducts(category: Category) {
    appNavigator.showCategoryProducts(this, category)
    analytics.googleTracker().trackGAEvent(
      "Browse",
      "Select Category",
      (if (category.isAll) "All " + category.name else category.name) ?: ""
    )
  }

  override fun showSubCategories(category: Category) {
    appNavigator.showSubCategories(this, category)
    analytics.googleTracker().trackGAEvent(
      "Browse",
      "Select Category",
      (if (category.isAll) "All " + category.name else category.name) ?: ""
    )
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.product_list, menu)
    menuInflater.inflate(R.menu.common_menu, menu)
    return true
  }

  override fun finish() {
    super.finish()
    // Called after super.finish so the closing screen slides out to the right with no enter
    // animation.
    overridePendingTransition(0, R.anim.activity_exit_to_right)
  }
}
