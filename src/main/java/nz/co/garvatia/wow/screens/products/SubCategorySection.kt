/*
 * A section view, with dependencies injected by Hilt, that shows a title above a list of
 * sub-categories. On construction it inflates its header layout and adds it as a child.
 * setCategoriesAndTitle then sets the title, chooses between a three-column grid and a horizontal
 * row by how many sub-categories there are, attaches the adapter and hands it the list.
 * setCategory passes the parent category on to the adapter. When a sub-category is selected, the
 * injected AppNavigator is asked to show that category's products.
 */
package nz.co.garvatia.wow.screens.products

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.subcategory.BrowseSubCategory
import nz.co.garvatia.wow.screens.products.subcategory.SubCategoryAdapter
import nz.co.garvatia.wow.screens.products.subcategory.SubCategoryCallbacks
import nz.co.garvatia.wow.shared.AppNavigator

@AndroidEntryPoint(BaseSectionLayout::class)
class SubCategorySection(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): Hilt_SubCategorySection(context, attrs, defStyleAttr), SubCategoryCallbacks {

    @Inject
    lateinit var appNavigator: AppNavigator

    /**
     * Starts empty, and the adapter is built with this initial list.
     */
    private var subCategories: List<BrowseSubCategory> = arrayListOf()
    private var parentCategory: Category? = null

    private lateinit var subCategoryRv: RecyclerView
    private lateinit var titleTv: TextView
    /**
     * Lazy, so each layout manager is created only when that layout is first chosen.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, 3)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
    /**
     * For example, 6 sub-categories use the grid and 5 use the horizontal row.
     */
    private val CATEGORY_HORIZONTAL_LIMIT = 5

    /**
     * Built during property initialisation, which comes before the init block below runs setupUi.
     */
    private val subCategoryAdapter: SubCategoryAdapter = SubCategoryAdapter(subCategories, this)

    init {
        setupUi()
    }

    private fun setupUi() {
        // Inflated without attaching to this view, then added explicitly with addView.
        LayoutInflater.from(context).inflate(R.layout.subcategory_header_container, this, false).also {
            subCategoryRv = it.findViewById(R.id.rv_subcategories)
            // Turns off nested scrolling for the sub-category list.
            subCategoryRv.isNestedScrollingEnabled = false
            titleTv = it.findViewById(R.id.tv_subcategory_ct_title)
            addView(it)
        }
    }

    fun setCategoriesAndTitle(
        title: String,
        subCategories: List<BrowseSubCategory>
    ) {
        this.titleTv.text = title
        initialiseData(subCategories)
    }

    fun setCategory(parentCategory: Category) {
        this.parentCategory = parentCategory
        subCategoryAdapter.setParentCategory(parentCategory)
    }

    /**
     * With an empty list, no layout manager is set, but the adapter is still attached and given
     * the empty list.
     */
    private fun initialiseData(subCategories: List<BrowseSubCategory>) {
        this.subCategories = subCategories
        this.subCategories.takeIf {
            it.isNotEmpty()
        }?.also {
            if (shouldDisplayCategoriesAsGrid()) {
                setupSubCategoryGridLayout()
            } else {
                setupSubCategoryHorizontalScrollView()
            }
        }
        // The adapter is attached on every call, after the layout manager has been chosen above.
        subCategoryRv.adapter = subCategoryAdapter
        subCategoryAdapter.setCategories(subCategories)
    }

    private fun setupSubCategoryGridLayout() {
        subCategoryRv.layoutManager = gridLayoutManager
    }

    private fun setupSubCategoryHorizontalScrollView() {
        // The adapter is told it is in horizontal mode before the linear manager is attached.
        subCategoryAdapter.setIsHorizontalLayout(true)
        subCategoryRv.layoutManager = linearLayoutManager
    }

    private fun shouldDisplayCategoriesAsGrid() : Boolean {
        return subCategories.size > CATEGORY_HORIZONTAL_LIMIT
    }

    override fun onCategorySelect(subCategory: BrowseSubCategory) {
        // Navigation happens only when a context is available, and passes the sub-category's id
        // and title.
        context?.also {
            appNavigator.showCategoryProducts(
                it,
                subCategory.id,
                true,
                subCategory.title
            )
        }
    }

    override fun onMoreCategoriesSelect() {

    }
}
