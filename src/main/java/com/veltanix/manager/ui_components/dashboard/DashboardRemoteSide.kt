/*
 * Names the two sides, left and right, that a dashboard remote can sit on.
 */
package com.veltanix.manager.ui_components.dashboard

enum class DashboardRemoteSide { LEFT, RIGHT }
