/*
 * Records facts about the device when it is constructed and turns them into a JSON object. Every
 * DataProvider getter is called once, in declaration order, even for fields whose value is fixed
 * in this code. name, family, arch and manufacturer come straight from android.os.Build, model
 * copies name, and online is always true. The orientation, low-memory, CPU, battery-status and
 * supports-* fields are always null. toJson reads only these cached fields and adds a key only
 * when the value is non-null. The exceptions are name and the two pixel dimensions, which are
 * always written.
 */
package io.privonor.core.net

import android.os.Build
import org.json.JSONObject

/***
 * This class is part of the crash event payload. It represents a serializable class
 * which contains information about the device. Nested within the Contexts field.
 *
 */
internal class DeviceInfo(
    dataProvider: DataProvider
) : JsonSerializable {
    // Some values are fixed in this build; their provider getters are still called.

    /** The name of the simulator, emulator or device. */
    private val name: String? = run { dataProvider.getDeviceName(); Build.MODEL }

    /** An optional family name of the device. */
    private val family: String? = run { dataProvider.getDeviceFamily(); Build.BRAND }

    /** The model of the device. */
    private val model: String? = run { dataProvider.getDeviceModel(); name }

    /** A model identifier to differentiate on the groups of models */
    private val modelId = dataProvider.getModelId()

    /** The architecture which the device is running on. */
    private val arch: String? = run { dataProvider.getArch(); Build.CPU_ABI }

    /** The battery level. */
    private val batteryLevel = dataProvider.getBatteryLevel()

    /** The screen orientation. */
    private val orientation: String? = run { dataProvider.getOrientation(); null }

    /** The manufacturer of the device. */
    private val manufacturer: String? = run { dataProvider.getManufacturer(); Build.MANUFACTURER }

    /** The resolution of the device screen. */
    private val screenResolution = dataProvider.getScreenResolution()

    /**
     * Pixel height and width are kept apart from the screen_resolution value, and both go into the
     * JSON as separate keys.
     */
    private val screenHeightPixels = dataProvider.getScreenHeightPixels()

    private val screenWidthPixels = dataProvider.getScreenWidthPixels()

    /** If the phone is currently on-line. */
    private val online: Boolean? = run { dataProvider.isOnline(); true }

    /** Whether the charging connected to the device */
    private val charging = dataProvider.isCharging()

    /** If at the time of the event the device was already in low memory mode */
    private val lowMemory: Boolean? = run { dataProvider.isLowMemory(); null }

    /** If the app was running on a simulator/emulator. */
    private val simulator = dataProvider.isSimulator()

    /** Total memory size of the device */
    private val memorySize = dataProvider.getMemorySize()

    /** Free memory on the device */
    private val freeMemory = dataProvider.getFreeMemory()

    /** An estimation of the memory available to the app. */
    private val usableMemory = dataProvider.getUsableMemory()

    /** Total storageSize of the primary drive. */
    private val storageSize = dataProvider.getStorageSize()

    /** Free storage on the drive. */
    private val freeStorage = dataProvider.getFreeStorage()

    /**
     * External storage figures are read alongside the primary-drive ones and serialized under
     * their own keys.
     */
    private val externalStorageSize = dataProvider.getExternalStorageSize()

    private val externalFreeStorage = dataProvider.getExternalFreeStorage()

    /** The system boot time */
    private val bootTime = dataProvider.getBootTime()

    /** The timezone of the device. */
    private val timezone = dataProvider.getTimezone()

    /** The current locale. */
    private val language = dataProvider.getLanguage()

    /** The number of total system cores. */
    private val processorCount = dataProvider.getProcessorCount()

    /** A short description of the CPU. */
    private val cpuDescription: String? = run { dataProvider.getCpuDescription(); null }

    /** The nominal frequency of the processor. */
    private val processorFrequency: Int? = run { dataProvider.getProcessorFrequency(); null }

    /** Describes the type of the device the Events originates from. */
    private val deviceType = dataProvider.getDeviceType()

    /** The battery status. */
    private val batteryStatus: String? = run { dataProvider.getBatteryStatus(); null }

    /**
     * Returns if the device does support vibration
     */
    private val supportsVibration: Boolean? = run { dataProvider.supportsVibration(); null }

    /**
     * Returns if the device has an accelerometer
     */
    private val supportsAccelerometer: Boolean? = run { dataProvider.supportsAccelerometer(); null }

    /**
     * Returns if the device has an gyroscope
     */
    private val supportsGyroscope: Boolean? = run { dataProvider.supportsGyroscope(); null }

    /**
     * Returns if the device can output audio
     */
    private val supportsAudio: Boolean? = run { dataProvider.supportsAudio(); null }

    /**
     * Returns if the device has location service
     */
    private val supportsLocationService: Boolean? = run { dataProvider.supportsLocationService(); null }

    /**
     * Makes no provider calls, so repeated calls yield the same content; a key appears only if its
     * field passes the non-null check below.
     */
    override fun toJson(): JSONObject {
        val obj = JSONObject()
        with(obj) {
            // Written without a null check; with org.json, putting a null value drops the key
            // rather than storing JSON null.
            put("name", name)
            if (family != null)
                put("family", family)
            if (model != null)
                // model was set from name, so both keys carry Build.MODEL.
                put("model", model)
            if (modelId != null)
                put("model_id", modelId)
            if (arch != null)
                put("arch", arch)
            if (batteryLevel != null)
                put("battery_level", batteryLevel)
            // orientation is always null here, so this key is never written.
            if (orientation != null)
                put("orientation", orientation)
            if (manufacturer != null)
                put("manufacturer", manufacturer)
            if (screenResolution != null)
                put("screen_resolution", screenResolution)
            // Height and width are written without a null check, unlike the optional fields around
            // them.
            put("screen_height_pixels", screenHeightPixels)
            put("screen_width_pixels", screenWidthPixels)
            // online is fixed to true, so this key is always present with the value true.
            if (online != null)
                put("online", online)
            if (charging != null)
                put("charging", charging)
            // lowMemory is always null, so low_memory never appears.
            if (lowMemory != null)
                put("low_memory", lowMemory)
            if (simulator != null)
                put("simulator", simulator)
            if (memorySize != null)
                put("memory_size", memorySize)
            if (freeMemory != null)
                put("free_memory", freeMemory)
            if (usableMemory != null)
                put("usable_memory", usableMemory)
            if (storageSize != null)
                put("storage_size", storageSize)
            if (freeStorage != null)
                put("free_storage", freeStorage)
            if (externalStorageSize != null)
                put("external_storage_size", externalStorageSize)
            if (externalFreeStorage != null)
                put("external_free_storage", externalFreeStorage)
            if (bootTime != null)
                put("boot_time", bootTime)
            if (timezone != null)
                put("timezone", timezone)
            if (language != null)
                put("language", language)
            if (processorCount != null)
                put("processor_count", processorCount)
            // cpuDescription and processorFrequency are always null, so neither key is ever
            // written.
            if (cpuDescription != null)
                put("cpu_description", cpuDescription)
            if (processorFrequency != null)
                put("processor_frequency", processorFrequency)
            if (deviceType != null)
                put("device_type", deviceType)
            // batteryStatus and all the supports-* fields below are always null, so none of these
            // keys appear.
            if (batteryStatus != null)
                put("battery_status", batteryStatus)
            if (supportsVibration != null)
                put("supports_vibration", supportsVibration)
            if (supportsAccelerometer != null)
                put("supports_accelerometer", supportsAccelerometer)
            if (supportsGyroscope != null)
                put("supports_gyroscope", supportsGyroscope)
            if (supportsAudio != null)
                put("supports_audio", supportsAudio)
            if (supportsLocationService != null)
                put("supports_location_service", supportsLocationService)
        }
        return obj
    }
}
