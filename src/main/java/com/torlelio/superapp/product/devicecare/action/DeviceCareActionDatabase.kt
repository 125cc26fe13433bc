/*
 * Room database with a single DAO, shared as one process-wide instance created on first request.
 */
package com.torlelio.superapp.product.devicecare.action

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.DeviceCareActionDao

abstract class DeviceCareActionDatabase : RoomDatabase() {
    abstract fun actionDao(): DeviceCareActionDao

    companion object {
        @Volatile
        private var instance: DeviceCareActionDatabase? = null

        /** The shared database, opened on first use. */
        fun getInstance(context: Context): DeviceCareActionDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads from both building the
            // database, and using the application context keeps the instance from holding an
            // activity.
            instance ?: Room.databaseBuilder(context.applicationContext, DeviceCareActionDatabase::class.java, "device_care_actions.db")
                .build().also { instance = it }
        }
    }
}
