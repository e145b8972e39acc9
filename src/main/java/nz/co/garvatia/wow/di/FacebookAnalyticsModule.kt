/*
 * Gives anything in the singleton component a Facebook app-events logger built from the
 * Application context.
 */
package nz.co.garvatia.wow.di

import android.app.Application
import com.facebook.appevents.AppEventsLogger
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class FacebookAnalyticsModule {

    /**
     * Not scoped, so each injection point gets the result of its own newLogger call.
     */
    @Provides
    fun provideFacebookAnalytics(app: Application): AppEventsLogger = AppEventsLogger.newLogger(app)
}
