/*
 * Declares two steps of review prompting, fetching review info and showing a prompt over a given
 * Activity; the interface itself fixes no call order.
 */
package nz.co.garvatia.wow.managers;

import android.app.Activity;

public interface AppReviewManager {
    void fetchReviewInfo();

    void showReviewPrompt(Activity currentActivity);
}
