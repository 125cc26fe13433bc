/*
 * One shared instance reports whether the file manager's biometric lock is switched on.
 */
package unnamed

/** The file manager's biometric lock setting. */
class FileManagerLockManager private constructor() {
    /**
     * An unset preference counts as off.
     */
    fun isEnabled(): Boolean = Defaults.getBoolean(KEY, false)

    companion object {
        const val KEY = "filemanager_enable_biometric"
        private val instance = FileManagerLockManager()

        @JvmStatic
        fun getInstance(): FileManagerLockManager = instance
    }
}
