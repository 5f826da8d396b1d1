package com.veltanix.manager.utils

/** Marker interface for states. */
interface State
