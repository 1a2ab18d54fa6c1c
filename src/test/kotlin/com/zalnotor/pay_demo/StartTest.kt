package com.zalnotor.pay_demo

import android.widget.Button
import androidx.navigation.findNavController
import com.zalnotor.pay_sdk.network.zalnotorInitialized
import com.zalnotor.pay_sdk.ui.subscription.list.SubscriptionListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The README's start command runs this: it opens the app and prints the landing screen. */
class StartTest : AppTest() {

    @Test
    fun appStartsOnLandingScreenAndEachButtonReachesItsScreen() {
        // The application is created before the test body runs, so the flag is already set here.
        assertTrue("ZalnotorDemoApplication initialized the SDK", zalnotorInitialized)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buttons = listOf(R.id.goToProduct, R.id.goToSubscriptionProduct, R.id.goToSubscriptions)
        println("Landing screen of ${activity.title}: " +
            buttons.joinToString(" ") { "[${activity.findViewById<Button>(it).text}]" })

        val navController = activity.findNavController(R.id.nav_host_fragment)
        // zip drops the third button, which starts an activity rather than a navigation
        // destination.
        for ((button, destination) in buttons.zip(listOf(R.id.productExampleFragment, R.id.subscriptionExampleFragment))) {
            activity.findViewById<Button>(button).performClick()
            waitUntil { navController.currentDestination?.id == destination }
            navController.popBackStack()
            // Waits until the landing screen's view is back after popping.
            waitUntil { activity.findViewById<Button>(button) != null }
        }
        activity.findViewById<Button>(R.id.goToSubscriptions).performClick()
        // Robolectric only records the started intent; the activity itself is not created.
        assertEquals(SubscriptionListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
