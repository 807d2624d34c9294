// Stand-in for Firebase (firebase-common-ktx): Firebase can't start here without a project's
// google-services values and Play services.
package com.google.firebase.ktx

object Firebase
