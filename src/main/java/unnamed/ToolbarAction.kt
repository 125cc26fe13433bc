package unnamed

/** Actions a product screen offers in its toolbar. */
enum class ToolbarAction {
    DEVICE_CARE_APPS_BACK,
    DEVICE_CARE_APPS_SORT,
}
