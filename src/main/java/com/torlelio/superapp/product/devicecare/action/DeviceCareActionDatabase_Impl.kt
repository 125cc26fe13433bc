/*
 * Concrete Room database behind DeviceCareActionDatabase: it supplies the DAO, one auto-migration,
 * the open delegate and an invalidation tracker. Change tracking and clearing both cover only the
 * device_care_action_history table, and no type converters or auto-migration specs are required.
 */
package com.torlelio.superapp.product.devicecare.action

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass
import unnamed.AddActionImpactSeverityMigration
import unnamed.DeviceCareActionDao
import unnamed.DeviceCareActionDao_Impl
import unnamed.DeviceCareActionOpenDelegate

@Suppress("CAST_NEVER_SUCCEEDS", "UNUSED_ANONYMOUS_PARAMETER")
class DeviceCareActionDatabase_Impl : DeviceCareActionDatabase() {

  /**
   * Created on the first actionDao call and returned for every later call.
   */
  private val daoDeviceCareActionDao by lazy {
    DeviceCareActionDao_Impl(this)
  }


  override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = buildList {
    // Returns one migration regardless of the specs map, which getRequiredAutoMigrationSpecClasses
    // leaves empty.
    add(AddActionImpactSeverityMigration(1, 2, 10))
  }

  override fun createOpenDelegate(): RoomOpenDelegate = DeviceCareActionOpenDelegate(this)

  /** Sets up change tracking on an opened connection, as the open delegate's onOpen asks. */
  fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

  /**
   * No shadow tables and no views are registered, so observers are tied only to the
   * device_care_action_history table itself.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = mutableMapOf<String, String>()
    val viewTables = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, shadowTablesMap, viewTables, "device_care_action_history")
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * The DAO is listed with no type converters.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mutableMapOf(
    DeviceCareActionDao::class to emptyList()
  )

  public override fun actionDao(): DeviceCareActionDao = daoDeviceCareActionDao

  /**
   * Deletes the rows of device_care_action_history, the only table named here.
   */
  override fun clearAllTables() = performClear(false, "device_care_action_history")
}
