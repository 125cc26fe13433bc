package unnamed

/** Maker of the device's system on chip, as its build names it. */
enum class SocVendor {
    QUALCOMM,
    MEDIATEK,
    SAMSUNG,
    GOOGLE,
    UNISOC,
    HISILICON,
    AMLOGIC,
    ROCKCHIP,
    UNKNOWN,
    VIRTUALIZED;

    companion object {
        /** The vendor named by [text] (manufacturer, hardware or SoC model), emulators as VIRTUALIZED. */
        @JvmStatic
        fun detect(text: String): SocVendor {
            val t = text.lowercase()
            return when {
                listOf("ranchu", "goldfish", "vbox", "cuttlefish").any { it in t } -> VIRTUALIZED
                listOf("qualcomm", "qcom", "qti", "snapdragon", "sm8", "sm7", "sm6").any { it in t } -> QUALCOMM
                listOf("mediatek", "mt6", "mt8", "dimensity", "helio").any { it in t } -> MEDIATEK
                listOf("exynos", "samsung", "s5e").any { it in t } -> SAMSUNG
                listOf("tensor", "google", "gs1", "gs2", "zuma").any { it in t } -> GOOGLE
                listOf("unisoc", "spreadtrum", "sprd").any { it in t } -> UNISOC
                listOf("hisilicon", "kirin", "hi3", "hi6").any { it in t } -> HISILICON
                "amlogic" in t -> AMLOGIC
                listOf("rockchip", "rk3").any { it in t } -> ROCKCHIP
                else -> UNKNOWN
            }
        }
    }
}
