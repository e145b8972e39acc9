/*
 * Shows a full-height account-update prompt in three stacked regions: a title bar, a web view of
 * HTML content taken from the load state, and a footer with policy links, an opt-in checkbox and
 * two buttons. AccountUpdateScreen places the regions in a ConstraintLayout using the references
 * built in constraintSet, so the title and footer keep their natural height and the web content
 * fills the gap. Every composable here is stateless: values come in as parameters, and user
 * choices go back out through onUserAction and onCheckedChange. The caller must therefore feed
 * back the new checkbox value and the new action for the screen to change.
 */
package nz.co.garvatia.wow.screens.account.compose

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.layoutId
import com.drateza.middleware.models.domain.CustomContent
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.AccountUpdateState

/**
 * The checkbox shows marketingOptIn and reports taps through onCheckedChange without storing them,
 * so it only moves when the caller recomposes with the new value. isTermsOrPolicy becomes
 * ContentWebView's private flag, and accountUpdateAction only drives the title.
 */
@Composable
fun AccountUpdateScreen(
    accountUpdateState: AccountUpdateState,
    accountUpdateAction: AccountUpdateAction,
    activeJoin: Boolean = false,
    isTermsOrPolicy: Boolean,
    marketingOptIn: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    onUserAction: (AccountUpdateAction) -> Unit = {},
) {

    val constraintSet = constraintSet()
    val greetingsModifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()

    // Each Surface gets its constraints by matching its layoutId to a reference created under the
    // same id in constraintSet, so renaming an id on one side alone breaks the layout.
    ConstraintLayout(constraintSet, modifier = greetingsModifier) {
        Surface(modifier = Modifier.layoutId(ConstraintLayoutRef.TITLE.id)) {
            Title(accountUpdateAction, onUserAction)
        }

        Surface(modifier = Modifier.layoutId(ConstraintLayoutRef.WEB_CONTENT.id)) {
            ContentWebView(isTermsOrPolicy, accountUpdateState)
        }

        Surface(modifier = Modifier.layoutId(ConstraintLayoutRef.FOOTER.id)) {
            Footer(
                marketingOptIn,
                activeJoin,
                onCheckedChange,
                onUserAction
            )
        }
    }
}

/**
 * The private flag sets the padding (20 dp when true, 5 dp when false) and adds a grey overlay on
 * top of the loaded web content.
 */
@Composable
fun ContentWebView(
    private: Boolean,
    accountUpdateState: AccountUpdateState,
    modifier: Modifier = Modifier
) {

    val context = LocalContext.current

    Box(
        modifier = modifier.padding(if (private) 20.dp else 5.dp),
        contentAlignment = Alignment.Center
    ) {
        // Idle draws nothing, which leaves the padded Box empty.
        when (accountUpdateState) {
            is AccountUpdateState.Loading -> {
                CircularProgressIndicator(color = colorResource(R.color.lick_red))
            }

            is AccountUpdateState.Success -> {
                val data: CustomContent = accountUpdateState.data as CustomContent
                // This return leaves the whole composable when contentText is null, so neither the
                // WebView nor the overlay is drawn.
                val content = data.contentText ?: return

                // The HTML is loaded only inside factory, which AndroidView runs when it creates
                // the view. There is no update block, so a later change to content for the same
                // view does not reach the WebView.
                AndroidView(
                    factory = {
                        WebView(it).apply {
                            isVerticalScrollBarEnabled = false
                            isHorizontalScrollBarEnabled = false
                            webChromeClient = WebChromeClient()
                            webViewClient = WebViewClient()
                            // The base URL is null and the history URL is about:blank. The text
                            // shown is content wrapped by the string-resource template in
                            // getHtmlDescription.
                            loadDataWithBaseURL(
                                null,
                                getHtmlDescription(context, content),
                                "text/html",
                                "utf-8",
                                "about:blank"
                            )
                        }
                    }
                )

                // The overlay is declared after the AndroidView in the same Box, so it is drawn on
                // top and covers the whole web area with translucent grey.
                if (private) {
                    Box(
                        Modifier
                            .background(Color(0x44888888))
                            .fillMaxHeight()
                            .fillMaxWidth()
                    )
                }
            }

            is AccountUpdateState.Error -> {
                // The error branch shows the message with a spinner below it, offset by 50 dp.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        stringResource(id = R.string.error_message_text),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )

                    CircularProgressIndicator(
                        modifier = Modifier.padding(top = 50.dp),
                        color = colorResource(R.color.lick_red)
                    )
                }
            }

            is AccountUpdateState.Idle -> Unit
        }
    }
}

/**
 * Builds the legal text with two tappable links, then the opt-in checkbox row, then a row of two
 * equally wide buttons. Every tap is reported through a callback, and nothing is stored here.
 */
@Composable
fun Footer(
    checked: Boolean = false,
    activeJoin: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    onUserAction: (AccountUpdateAction) -> Unit = {},
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(start = 20.dp, end = 20.dp, top = 5.dp, bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        // Configure Annotated String
        val text = buildAnnotatedString {
            append("To accept and continue using your account you must agree to the ")
            pushStringAnnotation(AnnotationTag.TERMS.tag, "marketclub-account-terms-app")
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.lick_blue),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("MarketClub terms & conditions")
            }
            pop()

            append(" and ")
            pushStringAnnotation(AnnotationTag.POLICY.tag, "warehouse-privacy-app")
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.lick_blue),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("privacy policy")
            }
            pop()

            append(".")
        }

        // Add Font Style to Annotated Text
        val style = TextStyle(fontSize = 15.sp)

        // Control click event on Annotated Text
        val onTextClick: (Int) -> Unit = remember(text, onUserAction) {
            { offset: Int ->
                text.getStringAnnotations(AnnotationTag.TERMS.tag, offset, offset)
                    .firstOrNull()?.let {
                        onUserAction(AccountUpdateAction.TERMS_AND_CONDITIONS)
                    }
                text.getStringAnnotations(AnnotationTag.POLICY.tag, offset, offset)
                    .firstOrNull()?.let {
                        onUserAction(AccountUpdateAction.PRIVACY_POLICY)

                    }
            }
        }
        ClickableText(text = text, style = style, onClick = onTextClick)

        Row(
            modifier = Modifier.padding(5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // The checkbox value is reported separately through onCheckedChange and is not
            // attached to the AGREE action below.
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = CheckboxDefaults.colors(
                    checkedColor = colorResource(R.color.lick_blue_dark)
                )
            )
            Text(
                text = stringResource(id = R.string.check_agreement),
                modifier = Modifier.padding(start = 10.dp),
                fontSize = 14.sp
            )
        }

        Row(
            modifier = Modifier.padding(5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // With activeJoin the left button sends MAYBE_LATER and is labelled "maybe later";
            // otherwise it sends SIGN_OUT. The label below uses the same flag, so the text and the
            // action stay paired.
            OutlinedButton(
                onClick = {
                    if (activeJoin) {
                        onUserAction(AccountUpdateAction.MAYBE_LATER)
                    } else {
                        onUserAction(AccountUpdateAction.SIGN_OUT)
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .background(Color.Transparent),
                border = BorderStroke(0.dp, Color.Transparent),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent
                )
            ) {
                Text(
                    text = stringResource(id = if (activeJoin) R.string.maybe_later else R.string.signout),
                    color = colorResource(R.color.lick_blue_dark),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // AGREE is sent whatever the checkbox shows. Both buttons use weight(1f), so they
            // split the row evenly.
            OutlinedButton(
                onClick = {
                    onUserAction(AccountUpdateAction.AGREE)
                },
                modifier = Modifier
                    .weight(1f)
                    .background(Color.Transparent),
                border = BorderStroke(0.dp, Color.Transparent),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent
                )
            ) {

                Text(
                    text = "I agree",
                    color = colorResource(R.color.lick_blue_dark),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Chooses the heading from the current action and, on the terms or privacy views, adds a back
 * chevron that returns to the prompt.
 */
@Composable
fun Title(
    accountUpdateAction: AccountUpdateAction,
    onUserAction: (AccountUpdateAction) -> Unit = {},
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(start = 5.dp, top = 20.dp, end = 10.dp, bottom = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The chevron appears only for TERMS_AND_CONDITIONS and PRIVACY_POLICY. Tapping it sends
        // ACCOUNT_UPDATE_PROMPT, which switches the caller back to the prompt heading.
        if (accountUpdateAction == AccountUpdateAction.TERMS_AND_CONDITIONS || accountUpdateAction == AccountUpdateAction.PRIVACY_POLICY) {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_left),
                "back to account update prompt view",
                modifier = Modifier
                    .size(35.dp)
                    .clickable {
                        onUserAction(AccountUpdateAction.ACCOUNT_UPDATE_PROMPT)
                    },
                tint = colorResource(R.color.lick_grey_medium)
            )
        }
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {

            // Any other action, such as AGREE or SIGN_OUT, falls through to an empty title. The
            // row still keeps its padding.
            val title = when (accountUpdateAction) {
                AccountUpdateAction.ACCOUNT_UPDATE_PROMPT -> stringResource(
                    R.string.account_update
                )

                AccountUpdateAction.TERMS_AND_CONDITIONS -> stringResource(
                    R.string.marketclub_terms_conditions
                )

                AccountUpdateAction.PRIVACY_POLICY -> stringResource(
                    R.string.marketclub_privacy_policy
                )

                else -> ""
            }
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Passes content as the format argument of the custom_html_content string resource and inserts it
 * as given, without escaping it here.
 */
private fun getHtmlDescription(context: Context, content: String): String {

    return context
        .getString(R.string.custom_html_content, content)
}

// Title on top, footer at the bottom, web content filling the space between them
private fun constraintSet(): ConstraintSet {
    return ConstraintSet {
        val title = createRefFor(ConstraintLayoutRef.TITLE.id)
        val webContent = createRefFor(ConstraintLayoutRef.WEB_CONTENT.id)
        val footer = createRefFor(ConstraintLayoutRef.FOOTER.id)

        constrain(title) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }

        // Linking the web content's top to the title and its bottom to the footer, with
        // fillToConstraints height, gives it exactly the height left after the two wrap-content
        // regions.
        constrain(webContent) {
            top.linkTo(title.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(footer.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }

        // The footer links its top back to the web content and its bottom to the parent, which
        // closes the vertical chain so the footer sits at the bottom edge.
        constrain(footer) {
            top.linkTo(webContent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
