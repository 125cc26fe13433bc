/*
 * Builds the Device tab's data from two sources: a description of the build, processor, memory and
 * system read once into ConfigState, and battery and thermal readings sampled every two seconds.
 * ConfigState and a list of Sections, whose Rows read their text from it, form UiState;
 * categoriesOf turns that into sheet categories, and state merges these with the live readings.
 * The display section appears only after the screen sets displayConfig and calls
 * refreshDisplayInfo. Sampling runs only while state has a subscriber, and each sample is also
 * appended to history.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.text.format.Formatter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.quanoro.tvsearch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/** The Device tab: what the build, processor, memory and display of this device are. */
class DeviceInfoViewModel(application: Application) : AndroidViewModel(application) {

    /** Makers with a logo of their own; OTHER shows the generic icon. */
    enum class Brand(vararg val names: String) {
        /**
         * Matching compares whole lowercase names, not substrings; OTHER has no names, so it is
         * reached only as the fallback.
         */
        GOOGLE("google"), SAMSUNG("samsung"), TCL("tcl"), MOTOROLA("motorola"), LENOVO("lenovo"), HUAWEI("huawei"),
        HONOR("honor"), ONEPLUS("oneplus"), OPPO("oppo"), VIVO("vivo"), REALME("realme"), XIAOMI("xiaomi"),
        REDMI("redmi"), POCO("poco"), SONY("sony"), SHARP("sharp"), TECNO("tecno"), OTHER;

        /**
         * of returns the first entry in declaration order that matches any text: of("Redmi",
         * "Xiaomi") gives XIAOMI, because XIAOMI is declared before REDMI.
         */
        companion object {
            @JvmStatic
            fun of(vararg texts: String): Brand =
                entries.firstOrNull { brand -> texts.any { it.lowercase() in brand.names } } ?: OTHER
        }
    }

    /** The tab the screen was asked to open on. */
    enum class SpecTab { DETAILS }

    data class Soc(val vendor: SocVendor)

    data class ConfigState(
        val brand: Brand,
        val brandName: String,
        val model: String,
        val soc: Soc,
        val socDetail: String,
        val virtualSocDetail: String,
        val androidVersion: String,
        val securityPatch: String,
        val cores: Int,
        val abi: String,
        val totalRam: String,
        val resolution: String = "",
        val densityDpi: String = "",
    )

    /** One row: its icon, title, value read from the current state, and tooltip texts. */
    class Row(
        val iconRes: Int,
        val titleRes: Int,
        private val value: (ConfigState) -> String,
        private val tooltip: Int? = null,
        private val tooltipDetail: Int? = null,
    ) {
        /**
         * The text is computed from the given state on each call, so a row stays valid across
         * copies of ConfigState.
         */
        fun getValue(state: ConfigState): String = value(state)

        fun getTooltip(): Int? = tooltip

        fun getTooltipDetail(): Int? = tooltipDetail
    }

    class Section(val title: Int, val rows: List<Row>)

    data class UiState(val configState: ConfigState, val uiSections: List<Section>)

    /**
     * Starts without the display section; the window size is known only after the screen reports
     * it.
     */
    private val _uiState = MutableStateFlow(UiState(readConfig(application), sections(false)))
    val uiState: StateFlow<UiState> = _uiState

    val initialTab = MutableStateFlow<SpecTab?>(null)

    /** Every category's rows, as the device info sheet shows them. */
    data class State(val categories: Map<DeviceInfoCategory, CategorySnapshot>)

    private val _history = MutableStateFlow<List<ThermalSample>>(emptyList())

    /** Thermal readings, one every two seconds while [state] is watched, the last 31 kept. */
    val history: StateFlow<List<ThermalSample>> = _history

    /** The battery and thermal categories, read every two seconds. */
    private val live = flow {
        // Loops until collection is cancelled; WhileSubscribed stops it as soon as the last
        // subscriber leaves, and a new subscriber starts a fresh loop that samples at once.
        while (true) {
            emit(sample())
            delay(2000)
        }
    }

    /**
     * combine emits once both flows have a value; readings are added after the described
     * categories, so BATTERY and THERMAL come from the sample, and until then the initial value
     * holds only the described categories.
     */
    val state: StateFlow<State> = combine(_uiState, live) { ui, readings -> State(categoriesOf(ui) + readings) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), State(categoriesOf(_uiState.value)))

    /** Reads the battery and thermal headroom into [history] and returns the battery and thermal categories. */
    private fun sample(): Map<DeviceInfoCategory, CategorySnapshot> {
        val app = getApplication<Application>()
        // A null receiver registers nothing and returns the last sticky battery broadcast, or null
        // when there is none.
        val battery = app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // A missing intent or extra leaves -1, which later makes the level unknown.
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // The extra is in tenths of a degree, so 312 gives 31.2 °C; without the extra the
        // temperature stays null.
        val celsius = battery?.takeIf { it.hasExtra(BatteryManager.EXTRA_TEMPERATURE) }
            ?.let { it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f }
        // Thermal headroom exists from API 30; a forecast of 0 seconds asks for the current value,
        // and NaN, given when no value is available, becomes null.
        val headroom = if (Build.VERSION.SDK_INT >= 30) {
            app.getSystemService(PowerManager::class.java)?.getThermalHeadroom(0)?.takeUnless { it.isNaN() }
        } else {
            null
        }
        // Keeps the newest 31 samples, about a minute at one every two seconds; only the battery
        // temperature and headroom are filled in, the first three fields stay null.
        _history.value = (_history.value + ThermalSample(null, null, null, celsius, ThermalSample.Headroom(headroom))).takeLast(31)
        val temperature = DeviceInfoRow(R.string.di_row_temp_battery, celsius?.let { DeviceInfoRow.Reading(it, ValueUnit.CELSIUS) })
        // The level is a ratio only with a level of 0 or more and a positive scale: 45 of 100
        // gives 0.45, while a scale of 0 or a level of -1 gives an unknown row. The same
        // temperature row appears in both categories.
        return mapOf(
            DeviceInfoCategory.BATTERY to CategorySnapshot(listOf(CategorySnapshot.Group(null, listOf(
                DeviceInfoRow(R.string.di_row_battery_level, if (level >= 0 && scale > 0) DeviceInfoRow.Reading(level.toFloat() / scale, ValueUnit.RATIO) else null),
                temperature,
            )))),
            DeviceInfoCategory.THERMAL to CategorySnapshot(listOf(CategorySnapshot.Group(null, listOf(
                temperature,
                DeviceInfoRow(R.string.di_row_headroom, headroom?.let { DeviceInfoRow.Reading(it, ValueUnit.RATIO) }),
            )))),
        )
    }

    /** The display last described; set by the screen when its window changes. */
    var displayConfig: DisplayConfig? = null

    /** Describes [displayConfig] in the display section. */
    suspend fun refreshDisplayInfo() {
        // Does nothing until the screen has set displayConfig.
        val config = displayConfig ?: return
        // Copies the current state so every other field stays; a 1080 by 2400 window at 420 dpi
        // gives "1080 × 2400" and "420 dpi".
        val state = withContext(Dispatchers.Default) {
            _uiState.value.configState.copy(
                resolution = "${config.windowSize.width} × ${config.windowSize.height}",
                densityDpi = "${config.densityDpi} dpi",
            )
        }
        // Replacing _uiState makes state recombine, now with a DISPLAY category between memory and
        // system.
        _uiState.value = UiState(state, sections(true))
    }

    private companion object {
        private val DEVICE = R.drawable.v2_ic_deviceinfo_identity
        private val CHIP = R.drawable.v2_ic_process_deviceinfo

        fun readConfig(app: Application): ConfigState {
            val hardware = Build.HARDWARE.orEmpty()
            // SOC_MODEL and SOC_MANUFACTURER exist from API 31; the UNKNOWN placeholder counts as
            // absent, as on older releases.
            val socModel = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MODEL.orEmpty().takeUnless { it == Build.UNKNOWN } else null
            val socMaker = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MANUFACTURER.orEmpty().takeUnless { it == Build.UNKNOWN } else null
            val memory = ActivityManager.MemoryInfo()
            // Without the service, memory keeps a totalMem of 0 and totalRam is left empty.
            app.getSystemService(ActivityManager::class.java)?.getMemoryInfo(memory)
            val abi = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
            // brandName title-cases only the first letter, "samsung" to "Samsung"; socDetail
            // prefers the SoC model, then a non-blank HARDWARE, else is empty; androidVersion
            // reads like "14 (API 34)".
            return ConfigState(
                brand = Brand.of(Build.BRAND.orEmpty(), Build.MANUFACTURER.orEmpty()),
                brandName = Build.MANUFACTURER.orEmpty().replaceFirstChar { it.titlecase() },
                model = Build.MODEL.orEmpty(),
                soc = Soc(SocVendor.detect(listOfNotNull(socMaker, socModel, hardware, Build.BOARD).joinToString(" "))),
                socDetail = listOfNotNull(socModel ?: hardware.takeIf { it.isNotBlank() }).joinToString(),
                virtualSocDetail = "$hardware · $abi",
                androidVersion = "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
                securityPatch = Build.VERSION.SECURITY_PATCH.orEmpty(),
                cores = Runtime.getRuntime().availableProcessors(),
                abi = Build.SUPPORTED_ABIS.joinToString(),
                totalRam = if (memory.totalMem > 0) Formatter.formatShortFileSize(app, memory.totalMem) else "",
            )
        }

        /**
         * Every section title used in sections must appear here: categoriesOf looks titles up with
         * getValue, which throws for a missing key.
         */
        private val CATEGORIES = mapOf(
            R.string.di_cat_identity to DeviceInfoCategory.IDENTITY,
            R.string.di_cat_processor to DeviceInfoCategory.PROCESSOR,
            R.string.di_cat_memory to DeviceInfoCategory.MEMORY,
            R.string.di_cat_display to DeviceInfoCategory.DISPLAY,
            R.string.di_cat_system to DeviceInfoCategory.SYSTEM,
        )

        /** The described sections as sheet categories, one untitled group each. */
        fun categoriesOf(ui: UiState): Map<DeviceInfoCategory, CategorySnapshot> = ui.uiSections.associate { section ->
            CATEGORIES.getValue(section.title) to CategorySnapshot(
                listOf(CategorySnapshot.Group(null, section.rows.map { DeviceInfoRow(it.titleRes, it.getValue(ui.configState)) })),
            )
        }

        /**
         * listOfNotNull drops the display section unless withDisplay is true; the section order
         * here is the order of the map categoriesOf builds.
         */
        fun sections(withDisplay: Boolean): List<Section> = listOfNotNull(
            Section(
                R.string.di_cat_identity,
                listOf(
                    Row(DEVICE, R.string.di_row_brand, { it.brandName }),
                    Row(DEVICE, R.string.di_row_model, { it.model }),
                ),
            ),
            Section(
                R.string.di_cat_processor,
                listOf(
                    Row(CHIP, R.string.di_row_soc, { it.socDetail }, R.string.di_tip_soc),
                    Row(CHIP, R.string.di_row_cores, { it.cores.toString() }),
                    Row(CHIP, R.string.di_row_abi, { it.abi }, R.string.di_tip_abi),
                ),
            ),
            Section(R.string.di_cat_memory, listOf(Row(CHIP, R.string.di_row_ram, { it.totalRam }))),
            if (withDisplay) {
                Section(
                    R.string.di_cat_display,
                    listOf(
                        Row(DEVICE, R.string.di_row_resolution, { it.resolution }),
                        Row(DEVICE, R.string.di_row_density, { it.densityDpi }),
                    ),
                )
            } else {
                null
            },
            Section(
                R.string.di_cat_system,
                listOf(
                    Row(DEVICE, R.string.di_row_android, { it.androidVersion }),
                    Row(DEVICE, R.string.di_row_security_patch, { it.securityPatch }, R.string.di_tip_security_patch),
                ),
            ),
        )
    }
}
