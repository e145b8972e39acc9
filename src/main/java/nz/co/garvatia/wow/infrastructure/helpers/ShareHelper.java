package nz.co.garvatia.wow.infrastructure.helpers;

import android.content.Context;
import android.content.Intent;

import nz.co.garvatia.wow.R;

public class ShareHelper {

    /**
     * A plain-text share of the app's store link, with the app's name as the subject.
     */
    public static Intent getShareIntentForApp(Context context, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        return shareIntent;
    }
}
