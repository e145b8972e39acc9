/*
 * Lays out the guest account screen as a white, full-width column. A view built by the caller sits
 * at the top. Below it is a row with two outlined buttons, then a text button. The screen keeps no
 * state of its own. Each button only passes its AccountAction to onUserAction, so the caller
 * decides what a tap leads to.
 */
package nz.co.garvatia.wow.screens.account.compose

import android.content.Context
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import nz.co.garvatia.wow.R

@Composable
fun AccountGuestView(
    bandView: (Context) -> View,
    onUserAction: (AccountAction) -> Unit
) {
    Column(
        modifier = Modifier.background(Color.White).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // AndroidView calls the bandView factory once, when this node first enters composition, to
        // build the View. Recomposition reuses that View, so later changes to the lambda are not
        // picked up.
        AndroidView(
            factory = bandView,
            modifier = Modifier.fillMaxWidth()
        )
        // The row has no fillMaxWidth, so SpaceEvenly only spreads the buttons within the row's
        // own width. The column's CenterHorizontally alignment then centres the row on screen.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Padding comes before defaultMinSize, so the 16dp sits outside the button. The button
            // itself is at least 128dp wide, which makes each slot at least 160dp and the pair at
            // least 320dp.
            OutlinedButton(
                onClick = { onUserAction(AccountAction.SIGN_IN) },
                modifier = Modifier.padding(16.dp)
                    .defaultMinSize(minWidth = 128.dp),
                border = BorderStroke(1.dp, colorResource(id = R.color.lick_red)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.white)
                )
            ) { ComposableSingletonsAccountGuestViewKt1.content(this) }
            // This uses the same border, colours and sizing as the sign-in button; only the action
            // and the label content differ. Change both together to keep them matching.
            OutlinedButton(
                onClick = { onUserAction(AccountAction.REGISTER) },
                modifier = Modifier.padding(16.dp)
                    .defaultMinSize(minWidth = 128.dp),
                border = BorderStroke(1.dp, colorResource(id = R.color.lick_red)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.white)
                )
            ) { ComposableSingletonsAccountGuestViewKt2.content(this) }
        }
        // The smaller 8dp padding makes this link lighter than the outlined pair above it.
        TextButton(
            onClick = { onUserAction(AccountAction.FORGOT_PASSWORD) },
            modifier = Modifier.padding(8.dp)
        ) { ComposableSingletonsAccountGuestViewKt3.content(this) }
    }
}
