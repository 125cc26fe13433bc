package unnamed

import com.quanoro.tvsearch.R

/** An app of the hub: which product it is, its name, and whether it is on (shown, or its launcher icon set). */
data class MainHubUiModel(val key: App, val label: String, val checked: Boolean) {
    /** The hub's products, in their default order: package name, name, tile icon and host screen. */
    enum class App(val packageName: String, val labelRes: Int, val iconRes: Int, val hostClass: String) {
        QUICK_SEARCH("com.quanoro.quicksearch", R.string.main_hub_app_quick_search, R.drawable.v2_ic_hub_quick_search, "quicksearch.v2.QuickSearchActivity"),
        DEVICE_CARE("com.quanoro.care", R.string.main_hub_app_device_care, R.drawable.v2_ic_hub_device_care, "devicecare.v2.DeviceCareActivity"),
        DPAD("com.quanoro.tvsearch", R.string.main_hub_app_dpad, R.drawable.v2_ic_hub_dpad, "dpad.v2.DpadActivity"),
        FILES("com.torlelio.files", R.string.main_hub_app_files, R.drawable.v2_ic_hub_files, "filemanager.v2.FileManagerActivity"),
        GALLERY("com.torlelio.gallery", R.string.main_hub_app_gallery, R.drawable.v2_ic_hub_gallery, "gallery.v2.GalleryActivity"),
        VIDEO_PLAYER("com.torlelio.videoplayer", R.string.main_hub_app_video_player, R.drawable.v2_ic_hub_video_player, "videoplayer.v2.VideoPlayerActivity"),
        GAME_BOOSTER("com.torlelio.gamebooster", R.string.main_hub_app_game_booster, R.drawable.v2_ic_hub_game_booster, "gamebooster.v2.GameLauncherActivity"),
        SCANNER("com.quanoro.scanner", R.string.main_hub_app_scanner, R.drawable.v2_ic_hub_scanner, "scanner.v2.entry.ScannerActivity"),
        SOUND("com.torlelio.soundwave", R.string.main_hub_app_sound, R.drawable.v2_ic_hub_sound, "soundwave.v2.SoundWaveActivity"),
        WALLET("com.torlelio.wallet", R.string.main_hub_app_wallet, R.drawable.v2_ic_hub_wallet, "wallet.v2.WalletActivity"),
        BURN_IN_FIXER("com.quanoro.burnfix", R.string.main_hub_app_burn_in_fixer, R.drawable.v2_ic_hub_burn_in_fixer, "burninfixer.v2.BurnInFixerActivity"),
        DEVICE_CENTER("com.quanoro.center", R.string.main_hub_app_device_center, R.drawable.v2_ic_hub_device_center, "devicecenter.v2.DeviceCenterActivity"),
        GOLD("com.torlelio.gold", R.string.main_hub_app_gold, R.drawable.v2_ic_hub_gold, "nexechgold.v2.TorlelioGoldActivity");

        /** The product's host screen, in this app. */
        val hostActivity: String get() = "com.torlelio.superapp.product.$hostClass"
    }
}
