/*
 * Keeps composable content for the address edit screen as values on one object, so each lambda is
 * a single instance shared by every caller. Two entries draw the same locked-field icon, and the
 * third is row content for the delete label.
 */
package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nz.co.garvatia.wow.R

/**
 * Holds static lambdas for the inline lambdas used in the address detail edit screen's Composable functions.
 */
internal object ComposableSingletonsAddressDetailEditScreen {

  /**
   * Draws a 32 dp black lock icon that marks a field as not editable.
   */
  internal val lambda1: @Composable () -> Unit = {
              androidx.compose.material.Icon(
                painter = androidx.compose.ui.res.painterResource(R.drawable.lock_locked), 
                contentDescription = "Not editable", 
                modifier = Modifier.size(32.dp), 
                tint = Color.Black,
              )
  }
  /**
   * Same content as lambda1, held as a separate instance.
   */
  internal val lambda2: @Composable () -> Unit = {
              androidx.compose.material.Icon(
                painter = androidx.compose.ui.res.painterResource(R.drawable.lock_locked), 
                contentDescription = "Not editable", 
                modifier = Modifier.size(32.dp), 
                tint = Color.Black,
              )
  }
  /**
   * The RowScope receiver lets it fill a Row-based content slot. Locale.ROOT keeps the uppercasing
   * the same whatever the device locale is.
   */
  internal val lambda3: @Composable RowScope.() -> Unit = {
              Text(
                text = stringResource(R.string.delete_address).uppercase(java.util.Locale.ROOT), 
                color = colorResource(R.color.lick_red),
              )
  }
}
