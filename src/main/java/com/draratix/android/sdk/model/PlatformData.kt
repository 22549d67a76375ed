/*
 * Gathers device, app, permission, advertising-ID and carrier details into one JSON object. The
 * Android ID is read once at construction. The gaid and adIdOptedOut fields are volatile and are
 * filled in later, for example by InitGaidContinuation through gaidController. Each toJson call
 * reads whatever those fields hold at that moment, so calling it before a successful fetch reports
 * the Android ID instead. Everything else is queried afresh on each toJson call.
 */
package com.draratix.android.sdk.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.core.SdkSettings
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.DefaultGaidController
import com.draratix.android.sdk.utility.GaidController
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.PermissionUtils
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("HardwareIds")
internal class PlatformData(
    private val context: Context,
    private val distributorID: String,
    private val userID: String,
    val gaidController: GaidController = DefaultGaidController,
    private val connectionInfo: ConnectionInfo,
    val ageRestrictedUser: Boolean = SdkSettings.getInstance().isAgeRestrictedUser()
) : JsonDataSource {
    companion object {
        const val ANDROID_PLATFORM = "android"
    }

    /**
     * Kept non-null so it can be put straight into the JSON.
     */
    private var androidId: String = ""

    /**
     * The Google Advertising Identifier
     */
    @Volatile
    var gaid: String? = null

    /**
     * Whether or not the user has opted out of interest-based advertising
     */
    @Volatile
    var adIdOptedOut = false

    /**
     * Reported as mobile_js_version when set.
     */
    var mobileJsVersion: Int? = null

    init {
        // Falls back to an empty string when the secure setting returns null, so android_id is
        // always a string.
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     *
     * Create a JSONObject containing the base config
     */
    override suspend fun toJson(): JSONObject {
        val obj = JSONObject()

        with(obj){
        put("distributor_id", distributorID)
        put("uid", userID)
        put("msdkv", 330)
        put("sdk_version", "6.0.3")
        put("device_os_version", Build.VERSION.RELEASE)
        put("device_type", ANDROID_PLATFORM)
        put("device_model", Build.MODEL)
        put("device_fingerprint", Build.FINGERPRINT)
        put("device_manufacturer", Build.MANUFACTURER)
        put("device_brand", Build.BRAND)
        put("device", Build.DEVICE)
        put("device_product", Build.PRODUCT)
        }

        val density = context.resources.displayMetrics.density

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var deviceHeight = 0
        var deviceWidth = 0
        // On API 30 and above, the window bounds minus the system-bar insets give the usable area.
        // For example, a 1080x2400 window with a 63px top bar and a 126px bottom bar reports
        // 1080x2211. Insets are taken ignoring visibility, so hidden bars are still subtracted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            val bounds = windowMetrics.bounds
            deviceWidth = bounds.width() - insets.left - insets.right
            deviceHeight = bounds.height() - insets.top - insets.bottom
        } else {
            // Below API 30, the default display's metrics supply the size directly, and no inset
            // subtraction is done here.
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            deviceWidth = displayMetrics.widthPixels
            deviceHeight = displayMetrics.heightPixels
        }

        obj.put("device_width", deviceWidth)
        obj.put("device_height", deviceHeight)

        // The density scale factor. For example, 2.75 means 1dp is 2.75 pixels, while device_width
        // and device_height are raw pixels.
        obj.put("pxratio", density)

        // add connection type information
        obj.put("connection_type", connectionInfo.getConnectionType())

        obj.put("bundle_id", context.packageName)

        val pm = context.packageManager
        val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        // If versionName is null, JSONObject.put removes bundle_version instead of writing a null
        // value.
        obj.put("bundle_version", packageInfo.versionName)

        // NetworkSecurityPolicy exists only from API 23; older versions always report true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            obj.put("cleartext_traffic_permitted", NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted )
        } else {
            obj.put("cleartext_traffic_permitted", true)
        }

        // If the package lookup fails, target_sdk_version is simply left out.
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            obj.put("target_sdk_version", applicationInfo.targetSdkVersion)
        } catch (e: PackageManager.NameNotFoundException) {
            // do nothing
        }

        // contains the list of permissions defined in AndroidManifest
        try {
            val permissions = PermissionUtils.getManifestPermissions(context)
            obj.put("permissions", JSONArray(permissions))

            val userPermissions = JSONObject()

            // Each AndroidPermission entry is checked at runtime and written under its key as the
            // GRANTED or DENIED status value. This is separate from the manifest list above.
            for (androidPermission in AndroidPermission.values()) {
                val result = ContextCompat.checkSelfPermission(
                    context,
                    androidPermission.permission
                )
                val status = if (result == PackageManager.PERMISSION_GRANTED) {
                    PermissionStatus.GRANTED
                } else {
                    PermissionStatus.DENIED
                }
                userPermissions.put(androidPermission.key, status.value)
            }

            obj.put("user_permissions", userPermissions)
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed manifest read means neither permissions nor user_permissions is added.
            DraraTixLog.d("Unable to get list of permissions from Android Manifest")
        }

        obj.put("age_restricted_user", ageRestrictedUser)

        // The advertising ID is sent only for users who are not age-restricted and only once a
        // gaid has been fetched. Otherwise the Android ID is sent, and persistent_id, being put as
        // null, is removed from the object.
        if (ageRestrictedUser || gaid == null){
            obj.put("android_id", androidId) // can never be null
            obj.put("persistent_id", null)
        } else {
            obj.put("gaid", gaid)
            obj.put("ad_id_opted_out", adIdOptedOut)
            obj.put("persistent_id", gaid)
        }

        // The mobile_js_version key is omitted entirely while the value is unset.
        mobileJsVersion?.let{
            obj.put("mobile_js_version", it)
        }

        // Carrier data is only reported when the SIM is ready.
        // The network operator is split into its mobile country code and mobile network code.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tm.simState == TelephonyManager.SIM_STATE_READY) {
            val carrierName = tm.networkOperatorName
            val networkOperator = tm.networkOperator

            var mcc: String? = null
            var mnc: String? = null

            // The first three characters become the country code and the rest the network code.
            // For example, a six-digit operator splits 3+3 and a five-digit one splits 3+2.
            if (!TextUtils.isEmpty(networkOperator)) {
                mcc = networkOperator.substring(0, 3)
                mnc = networkOperator.substring(3)
            }

            val carrierData = JSONObject()
            carrierData.put("carrier_name", carrierName)
            // mcc and mnc stay null when the operator string is empty, so put drops those keys and
            // carrier_data may then hold only carrier_name.
            carrierData.put("mobile_country_code", mcc)
            carrierData.put("mobile_network_code", mnc)

            obj.put("carrier_data", carrierData)
        }

        return obj
    }
}
