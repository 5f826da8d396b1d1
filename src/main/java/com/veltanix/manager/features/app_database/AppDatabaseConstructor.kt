package com.veltanix.manager.features.app_database

import androidx.room.RoomDatabaseConstructor

// Room's generated actual; this single-platform build has no expect/actual, so the object is declared once here.
object AppDatabaseConstructor : RoomDatabaseConstructor<PhaseManagerDatabase> {
    override fun initialize(): PhaseManagerDatabase = PhaseManagerDatabase_Impl()
}
