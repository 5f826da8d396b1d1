package com.veltanix.manager.features.app_database

import androidx.room.RoomDatabaseConstructor

@Suppress("NO_ACTUAL_FOR_EXPECT")
expect object AppDatabaseConstructor : RoomDatabaseConstructor<PhaseManagerDatabase> {
    override fun initialize(): PhaseManagerDatabase
}
