package com.torlelio.superapp.product.devicecare.action

import androidx.room.RoomDatabase
import unnamed.DeviceCareActionDao

abstract class DeviceCareActionDatabase : RoomDatabase() {
    abstract fun actionDao(): DeviceCareActionDao

    companion object {
        /**
         * Volatile so a write to the shared instance is visible to all threads.
         */
        @Volatile
        private var instance: DeviceCareActionDatabase? = null
    }
}
