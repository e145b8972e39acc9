/*
 * Renders a titled, horizontally scrolling row of outlined category buttons from a
 * RelatedCategoriesState and reports taps through a callback. Only the state's show flag and
 * category list are read; when show is false nothing is emitted, so the caller's modifier has no
 * effect. Each button passes its own Category back to onCategoryClick.
 */
package nz.co.garvatia.wow.screens.products.breadcrumb

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.R

@Composable
fun RelatedCategoriesList(
    modifier: Modifier = Modifier,
    relatedCategoriesState: RelatedCategoriesState,
    onCategoryClick: (Category) -> Unit
) {
    // This early return skips the whole column, title included, so a hidden state takes no space
    // even when the list has entries.
    if (!relatedCategoriesState.show) {
        return
    }

    Column(modifier = modifier) {
        Text(
            text = stringResource(id = R.string.related_categories_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(
                id = R.color.text_color_title,
            ),
            modifier = Modifier.padding(start = 16.dp)
        )
        // The 16dp horizontal padding lines the first button up with the title's 16dp start
        // padding, and the buttons sit 8dp apart.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty list still shows the title above an empty row. Items have no explicit key,
            // so they are tracked by position.
            relatedCategoriesState.categoryHierarchy.let { categoryHierarchy ->
                items(categoryHierarchy) { category ->

                    OutlinedButton(
                        onClick = {
                            onCategoryClick.invoke(category)
                        },
                        shape = RoundedCornerShape(45),
                        border = BorderStroke(
                            width = 1.dp,
                            color = colorResource(id = R.color.lick_red)
                        ),
                    ) {
                        // A null name shows as an empty label.
                        Text(
                            text = category.name.orEmpty(),
                            fontSize = 14.sp,
                            color = colorResource(id = R.color.lick_red),
                        )
                    }
                }
            }

        }
    }

}
