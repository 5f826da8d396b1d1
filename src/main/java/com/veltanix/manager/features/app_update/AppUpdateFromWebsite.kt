package com.veltanix.manager.features.app_update

/** The update cannot be installed by the app and has to be installed from the website at [url]. */
class AppUpdateFromWebsite(val url: String?) : Exception("The update has to be installed from the website")
