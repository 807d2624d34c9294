/*
 * Hosts the app's navigation. In onCreate it may close a duplicate launch, hands the Firebase
 * Analytics instance to AnalyticsTracker, inflates the layout, and sets the navigation graph on
 * the NavHostFragment's controller. When the launching intent carries a "presetId" extra, that
 * value becomes the start destination's argument. In onDestroy it closes Purchasely.
 */
package com.priralio.expose

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import databinding.ActivityMainBinding
import homescreen.HomeFragmentArgs
import io.purchasely.ext.Purchasely
import tracking.AnalyticsTracker

class MainActivity : AppCompatActivity() {
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      // If this activity is not the task root and the intent has onAppIconClick set to true, it
      // finishes before any setup, and the existing task's activities stay in front.
      if (!isTaskRoot && intent != null && (intent.getBooleanExtra(
            "onAppIconClick",
            false
         ))
      ) {
         finish()
         return
      }
      AnalyticsTracker.firebaseAnalytics = Firebase.analytics
      val binding: ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)
      setContentView(binding.root)
      val navHostFragment: NavHostFragment =
         supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
      val navController: NavController = navHostFragment.navController
      val navGraph = navController.navInflater.inflate(R.navigation.mobile_navigation)

      // Only initialize deep link handling if presetId is present
      if ((intent != null && intent.extras != null) && intent.hasExtra("presetId")) {
         val map = HashMap<String, String?>()
         // getStringExtra returns null when the extra exists but is not a string, and that null is
         // carried into the bundle unchanged.
         map["presetId"] = intent.getStringExtra("presetId")
         val deepLink = HomeFragmentArgs(map)

         val bundle = Bundle().apply {
            if (deepLink.arguments.containsKey("presetId")) {
               putString("presetId", deepLink.arguments["presetId"])
            } else {
               putString("presetId", null)
            }
         }

         // The bundle becomes the arguments of the graph's start destination.
         navController.setGraph(navGraph, bundle)
      } else {
         // Set normal navigation graph without deep link handling
         navController.setGraph(navGraph, null)
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      // Runs on every destruction of this activity, including the early finish in onCreate above.
      Purchasely.close()
   }
}
