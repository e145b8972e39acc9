/*
 * Renders a product-detail block with an optional speech-bubble callout above HTML-formatted
 * shipment text. ProductDetailShipmentInformation decides what appears. SpeechBubble draws a
 * white, red-bordered card with a pointer under its bottom-left, and ShipmentCalloutContent fills
 * that card. Each text is a platform TextView, styled in its factory, whose text is re-parsed with
 * HtmlCompat in update on every recomposition.
 */
package nz.co.garvatia.wow.screens.products.ui

import android.graphics.Typeface
import android.widget.TextView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import nz.co.garvatia.wow.R

/** UI component for product detail screen with an info callout and a shipment info */
@Composable
fun ProductDetailShipmentInformation(
  modifier: Modifier = Modifier,
  isDisabled: Boolean,
  calloutHeading: String?,
  calloutMessage: String?,
  shipmentInfo: String?,
  onCloseCalloutClicked: () -> Unit
) {
  // Nothing is drawn, not even the callout, when the shipment text is null or empty; after this
  // return shipmentInfo is smart-cast to non-null for the update lambda.
  if (shipmentInfo.isNullOrEmpty()) return

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The callout shows when either the heading or the message is non-empty, and it animates in
    // and out as that changes.
    AnimatedVisibility(
      visible = !calloutHeading.isNullOrEmpty() || !calloutMessage.isNullOrEmpty()
    ) {
      SpeechBubble(content = {
        ShipmentCalloutContent(calloutHeading, calloutMessage, onCloseCalloutClicked)
      })
    }
    // The HTML shipment text sits below the callout, indented 16dp.
    AndroidView(factory = { context ->
      TextView(context).apply {
        textSize = 12f
        if (isDisabled) {
          setTextColor(resources.getColor(R.color.text_color_disable))
        } else {
          setTextColor(resources.getColor(R.color.black))
        }
      }
    }, modifier = Modifier.fillMaxWidth().padding(start = 16.dp), update = {
      it.text = HtmlCompat.fromHtml(shipmentInfo, HtmlCompat.FROM_HTML_MODE_COMPACT)
    })
  }
}

@Composable
private fun SpeechBubble(
  modifier: Modifier = Modifier,
  pointerSize: Dp = 12.dp,
  borderWidth: Dp = 1.dp,
  cornerRadius: Dp = 16.dp,
  spacing: Dp = 4.dp,
  content: @Composable () -> Unit
) {
  val shape = RoundedCornerShape(cornerRadius)
  // BottomStart alignment puts the pointer under the card's bottom-left corner.
  Box(modifier = modifier, contentAlignment = Alignment.BottomStart) {
    // The bottom padding leaves less room than the pointer's height. With the defaults this is
    // 12dp - (0.5dp + 1dp) = 10.5dp, so the 12dp pointer overlaps the card's bottom edge by 1.5dp
    // and covers the border there. Shadow comes before clip so the shadow is not clipped away.
    Box(
      modifier = Modifier.padding(
        start = spacing,
        top = spacing,
        end = spacing,
        bottom = pointerSize - (border_offset + borderWidth)
      ).defaultMinSize(minHeight = 32.dp).fillMaxWidth().shadow(elevation = spacing, shape = shape).clip(shape = shape)
        .border(width = borderWidth, color = colorResource(id = R.color.lick_red), shape = shape)
        .background(color = Color.White), contentAlignment = Alignment.TopStart
    ) {
      content()
    }
    // The pointer is declared after the card, so it draws on top of the card's border.
    SpeechBubblePointer(
      modifier = Modifier.padding(start = 32.dp).size(size = pointerSize),
      strokeWidth = borderWidth
    )
  }
}

@Composable
private fun SpeechBubblePointer(
  modifier: Modifier = Modifier,
  fillColor: Color = colorResource(id = R.color.white),
  strokeColor: Color = colorResource(id = R.color.lick_red),
  strokeWidth: Dp = 2.dp
) {
  Canvas(modifier = modifier) {
    // A closed triangle, from the top edge down to the bottom centre, is filled to hide the card
    // border behind it.
    val filledPointer = Path().apply {
      moveTo(0f, 0f)
      lineTo(size.width / 2, size.height)
      lineTo(size.width, 0f)
      close()
    }
    // This path is left open, so only the two slanted sides are stroked and the top stays joined
    // to the card. Starting half a stroke width lower (0.5dp for a 1dp border) keeps the stroke
    // from reaching past the canvas top.
    val borderPointer = Path().apply {
      moveTo(0f, 0f + (strokeWidth / 2).toPx())
      lineTo(size.width / 2, size.height)
      lineTo(size.width, 0f + (strokeWidth / 2).toPx())
    }
    // The fill is drawn first so the stroke lies over its edges.
    drawPath(path = filledPointer, color = fillColor)
    drawPath(path = borderPointer, color = strokeColor, style = Stroke(width = strokeWidth.toPx()))
  }
}

@Composable
fun ShipmentCalloutContent(
  heading: String?,
  message: String?,
  onCloseCalloutClicked: () -> Unit
) {
  Column(modifier = Modifier.fillMaxWidth()) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.End,
      verticalAlignment = Alignment.Top
    ) {
      // With weight 1f the heading takes the spare width; without a heading, Arrangement.End still
      // keeps the close button at the right.
      if (!heading.isNullOrEmpty()) {
        AndroidView(factory = { context ->
          TextView(context).apply {
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(resources.getColor(R.color.black))
          }
        }, modifier = Modifier.weight(weight = 1f).padding(start = 16.dp, top = 16.dp), update = {
          it.text = HtmlCompat.fromHtml(heading, HtmlCompat.FROM_HTML_MODE_COMPACT)
        })
      }
      // The button only calls the callback; the callout hides only once the caller's heading and
      // message are empty.
      IconButton(
        onClick = onCloseCalloutClicked, modifier = Modifier.size(size = 32.dp)
          .padding(top = 8.dp, end = 8.dp), content = {
          Icon(
            painterResource(id = R.drawable.ic_remove), contentDescription = "Close"
          )
        })
    }
    if (!message.isNullOrEmpty()) {
      AndroidView(factory = { context ->
        TextView(context).apply {
          textSize = 12f
          setTextColor(resources.getColor(R.color.black))
        }
      }, modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp), update = {
        it.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
      })
    }
    Spacer(modifier = Modifier.size(size = 16.dp))
  }
}

/**
 * Added to the border width, this is how much the pointer overlaps the card's bottom edge.
 */
private val border_offset = 0.5.dp
