package tracking

import com.google.firebase.analytics.FirebaseAnalytics

/** Holds the analytics instance that MainActivity sets before any screen logs. */
object AnalyticsTracker {
    lateinit var firebaseAnalytics: FirebaseAnalytics
}
