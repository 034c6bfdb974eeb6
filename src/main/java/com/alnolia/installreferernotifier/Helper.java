package com.alnolia.installreferernotifier;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Helper implements PermissionResponseCallback
{
    private static final Helper helper_ = new Helper();
    private static final String[] permissionArray = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final int MARSHMALLOW_SDK_VERSION        = 23;
    private static final String APP_NAME_KEY                = "com.alnolia.InstallReferrerNotifier.app_name";

    /**
     *
     * @return Device Model
     */
    static String getDeviceModel()
    {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            //suppressed
        }
        return "";
    }

    /**
     * @return Device OEM like Samsung / Amazon etc.
     */
    static String getDeviceOEM()
    {
        try {
            return android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            // suppressed
        }
        return "";
    }

    /**
     * @return Device OS Version, eg : 2.3.2 etc...
     */
    static String getDeviceOSVersion()
    {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            // suppressed
        }
        return "";
    }

    /**
     * @param  context The App Context
     * @return Application Package Name
     */
    static String getApplicationPackageName(Context context)
    {
        return context.getApplicationContext().getPackageName();
    }

    /**
     *
     * @param context The App Context
     * @return Device ID like IMEI or Any Other Unique Key depends upon App
     */
    static String getDeviceId(Context context)
    {
        String deviceId = "";

        if (context == null || isTargetingMarshmallow(context))
            return "";

        boolean isDevicePhonePermitted =
                (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED);

        if (isDevicePhonePermitted)
        {
            try{
                TelephonyManager telephonyManager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if(telephonyManager != null)
                    deviceId = telephonyManager.getDeviceId();
            } catch (Exception e){
                deviceId = null;
            }

            if(isStringNullOrEmpty(deviceId)) {
                deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    /**
     *
     * @param context The App Context
     * @return androidId
     */
    static String getAndroidId(Context context)
    {
        String androidId = "";
        try{
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e){
            // suppressed
        }
        return (androidId == null) ? "" : androidId;
    }

    static void getAdvertisingId(final Context context)
    {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    // suppressed
                }
                return "";
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                InstallReferrerNotifier.getInstance().advertisingIdCallback(advertisingId);
            }
        }.execute();
    }

    public static String getApplicationsJson(Context context, Map<String,String> applicationMap)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray appsArray = new JSONArray();
        try {
            jsonObject.put("apps", appsArray);
        } catch (JSONException e) {
            //suppress
        }

        Set<String> packageNames = applicationMap.keySet();
        for (String packageName : packageNames)
        {
            try {
                JSONObject appObject = new JSONObject();
                appObject.put("package", packageName);
                appObject.put("name", applicationMap.get(packageName));
                appsArray.put(appObject);
            } catch (JSONException e) {
                //supress
            }
        }
        return jsonObject.toString();
    }

    public static String getAllInstalledApplicationsJson(Context context, boolean isAllInstalledApplications)
    {
        Map<String, String> appsMap = getAllInstalledApplications(context, isAllInstalledApplications);
        return getApplicationsJson(context, appsMap);
    }

    public static Map<String, String> getAllInstalledApplications(Context context, boolean isAllInstalledApplications)
    {
        Map<String, String> appsMap = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();

        // get a list of installed apps.
        int packFlag = PackageManager.GET_META_DATA;
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(packFlag);
        for (PackageInfo packageInfo : packageInfoList)
        {
            if(Helper.isSystemPackage(packageInfo) && !isAllInstalledApplications)
                continue;
            else
                appsMap.put(packageInfo.packageName, packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
        }
        return appsMap;
    }

    public static Map<String, String> getAllUserInstalledApplications(Context context)
    {
        return getAllInstalledApplications(context, false);
    }

    public static String getAllUserInstalledApplicationsJson(Context context)
    {
        return getAllInstalledApplicationsJson(context, false);
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * @param context The App Context
     * @return all the allowed runtime permissions
     */
    public static String getAllowedPermissions(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray allowedPermissions = new JSONArray();

        try
        {
            for(String permission : Helper.permissionArray)
            {
                if(context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                    allowedPermissions.put(permission);
            }

            jsonObject.put("allowedPermissions", allowedPermissions);
        }catch (Exception e){
            //supress
        }
        return jsonObject.toString();
    }

    /**
     * @param context The App Context
     * @return true if network available, false otherwise
     */
    static boolean isNetworkAvailable(Context context)
    {
        if(context == null)
            throw new NullPointerException("Context is Null");

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isNetworkAvailable = networkInfo != null &&
                networkInfo.isConnected();

        return isNetworkAvailable;
    }

    /**
     * @param context The App Context
     * @return Network Provider Name like Airtel / Vodafone etc
     */
    static String getOperator(Context context)
    {
        if(context == null || isTargetingMarshmallow(context))
            return "";

        String networkOperator = "";

        try{
            networkOperator = ((TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE))).getNetworkOperatorName();
        }catch(Exception e){
            // supress
        }
        return networkOperator;
    }

    static String getSignature(String installReferrerNotifierKey, String params)
    {
        final String paramsToSign = params + installReferrerNotifierKey;
        String signature = calculateMD5Hash(paramsToSign);
        return signature;
    }

    /**
     * @param strIn Input String
     * @return true if input string length less than one false otherwise...
     */
    static boolean isStringNullOrEmpty(String strIn)
    {
        return (strIn == null) || (strIn.length() < 1) ||
                (strIn.trim().length() < 1);
    }

    static String calculateMD5Hash(String strIn)
    {
        MessageDigest digest;
        // use MD5
        String algorithm = "MD5";
        byte[] result;
        String strMD5 = null;

        try
        {
            digest = MessageDigest.getInstance(algorithm);
            digest.update(strIn.getBytes());
            result = digest.digest();
            StringBuilder sb = new StringBuilder();

            for (byte r : result) {
                String s = Integer.toHexString(r & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            strMD5 = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strMD5;
    }

    static String getApplicationName(Context context)
    {
        String applicationName = null;

        if(context != null)
        {
            try {

                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                applicationName = (applicationInfo != null) ? ((applicationInfo.metaData != null) ?
                        applicationInfo.metaData.getString(APP_NAME_KEY) : null) : null;

                // the meta-data entry may also hold a string resource id
                if(Helper.isStringNullOrEmpty(applicationName))
                {
                    try {
                        applicationName = context.getResources()
                                .getString(applicationInfo.metaData.getInt(APP_NAME_KEY));
                    }catch(Exception e){
                        //supress
                    }
                }

                if(Helper.isStringNullOrEmpty(applicationName)) {
                    applicationName =
                            context.getPackageManager().getApplicationLabel(context.
                                    getPackageManager().getApplicationInfo(context.getPackageName(), 0)).toString();
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return applicationName;
    }


    static String getAppVersionName(Context context)
    {
        String versionName = null;
        if(context != null)
        {
            try {
                versionName      = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    static int getAppVersionCode(Context context)
    {
        if(context != null)
        {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    static boolean isTargetingMarshmallow(Context context)
    {
        int targetSdkVersion = getTargetSdkVersion(context);
        return targetSdkVersion >= MARSHMALLOW_SDK_VERSION && Build.VERSION.SDK_INT >= MARSHMALLOW_SDK_VERSION;
    }

    static int getTargetSdkVersion(Context context)
    {
        int targetSdkVersion = 11;
        if(context != null)
        {
            try {
                targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                        .applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return targetSdkVersion;
    }

    static String getNetworkType(Context context)
    {
        if(isConnectedWifi(context))
            return "WIFI";
        else
            return getMobileNetworkType(context);
    }

    public static void getLocation(Context context)
    {
        if(isTargetingMarshmallow(context))
            getLocationForced(context);
        else
            locationExec(context, true);
    }

    private static void getLocationForced(Context context) {
        PermissionRequestManager.requestPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, helper_);
    }

    private static void locationExec(Context context, boolean isGranted)
    {
        Location location = null;

        if (!isGranted)
        {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);

            InstallReferrerNotifier.getInstance().locationCallback(
                    String.format("%s", location.getLatitude()),
                    String.format("%s", location.getLongitude())
            );
            return;
        }

        try
        {
            LocationManager locationManager;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if(locationManager != null)
            {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);

                String provider = locationManager.getBestProvider(criteria, false);
                if(!isStringNullOrEmpty(provider))
                    location = locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // suppress
        }

        if (location == null)
        {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }

        InstallReferrerNotifier.getInstance().locationCallback(
                String.format("%s", location.getLatitude()),
                String.format("%s", location.getLongitude())
        );
    }

    private static boolean isConnectedWifi(Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private static NetworkInfo getNetworkInfo(Context context)
    {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     *
     * @param context Application context
     * @return "WIFI", "2G", "3G" or "NA"
     */
    private static String getMobileNetworkType(Context context)
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String networkType = "NA";

        if (networkInfo != null && networkInfo.isConnected())
        {
            // Network type
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                networkType = "WIFI";
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                switch (networkInfo.getSubtype())
                {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:

                    case TelephonyManager.NETWORK_TYPE_IDEN:

                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:

                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "3G";
                        break;
                }
            }
        }
        return networkType;
    }

    @Override
    public void isPermissionGranted(Context context, String permissionName, boolean isGranted)
    {
        if(permissionName.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
            locationExec(context, isGranted);
    }
}
