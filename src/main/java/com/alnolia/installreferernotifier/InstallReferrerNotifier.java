package com.alnolia.installreferernotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class InstallReferrerNotifier
{
    private static final InstallReferrerNotifier notifier_ = new InstallReferrerNotifier();

    // Keys
    private static final String INSTALL_REFFERS_KEY         = "com.alnolia.installreferernotifier.referrers";
    private static final String INSTALL_REFFERS_USER_KEY    = "com.alnolia.installreferernotifier.user";
    private static final String SERVER_NOTIFIED_KEY         = "install_notified";

    // Constants
    private static final String NO_REFERRER                 = "NO_REF";
    private static final String PLATFORM                    = "android";

    // Url
    private static final String NOTIFY_URL                  =  "https://notify.example/it.php";

    private static String signatureKey                      = "";
    private static String userIds                           = "";
    private static String installTrackVersion               = "2.0";

    private static boolean isLocationCallbackReceived       = false;
    private static boolean isAdvIdCallbackReceived          = false;

    static final String PREFS_PRIVATE = "REFERRERS";

    private String paramsToSend         = "";
    private InstallNotifyTask installReferrerTask;

    private Context context_;
    private String advertisingId        = "";

    public static InstallReferrerNotifier getInstance()
    {
        return notifier_;
    }

    public void notifyInstall(Context context, String source)
    {
        notifyInstall(context, source, Helper.getApplicationName(context.getApplicationContext()));
    }

    public void notifyInstall(Context context, String source, String appName)
    {
        String referrerStored = getStoredReferrer(context);

        referrerStored = Helper.isStringNullOrEmpty(referrerStored)
                ? NO_REFERRER : referrerStored;

        notifyInstall(context, referrerStored, source, appName, false);
    }

    void notifyInstall(Context context, String referrer, String source, boolean isUpdate)
    {
        notifyInstall(context, referrer, source, Helper.getApplicationName(context.getApplicationContext()), isUpdate);
    }

    void notifyInstall(Context context, String referrer, String source, String appName, boolean isUpdate)
    {
        final Context appContext        = context.getApplicationContext();
        context_                        = appContext;
        String deviceId                 = Helper.getDeviceId(appContext);
        String androidId                = Helper.getAndroidId(appContext);

        isAdvIdCallbackReceived         = false;
        isLocationCallbackReceived      = false;

        Log.e("Jordan","notifyInstall 1 ");

        // if server informed already simply return...
        if(isServerNotified(appContext) && !isUpdate)
        {
            Log.e("Jordan","notifyInstall return ");
            return;
        }

        Log.e("Jordan","notifyInstall 2 ");

        // storeReferrer
        storeReferrer(appContext, referrer);

        // check network connection...
        if (!Helper.isNetworkAvailable(appContext))
        {
            Log.e("Jordan","notifyInstall 3 ");
            setNotifiedServer(appContext, false);
            return;
        }

        Log.e("Jordan","notifyInstall 4 ");

        // create notify task...
        installReferrerTask  = new InstallNotifyTask();

        installReferrerTask.addInstallNotifyTaskListener(new InstallNotifyTaskListener() {

            @Override
            public void onCompeted(boolean status) {
                setNotifiedServer(appContext, status);
            }
        });

        try {

            deviceId =  URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        paramsToSend = String.format("deviceId=%s&dev_id_2=%s&dev_id_type=%s" +
                        "&user_ids=%s&referral=%s&app=%s&operator=%s" +
                        "&source=%s&platform=%s&version=%s&device_oem=%s" +
                        "&device_model=%s&device_osver=%s&ntype=%s&token=%s&token_type=%s&it_version=%s&allPermissions=%s",
                deviceId,
                Uri.encode(androidId),
                Uri.encode("androidId"),
                Uri.encode(userIds),
                Uri.encode(referrer),
                Uri.encode(appName),
                Uri.encode(Helper.getOperator(appContext)),
                Uri.encode(source),
                Uri.encode(PLATFORM),

                Uri.encode(Helper.getAppVersionName(appContext)),
                Uri.encode(Helper.getDeviceOEM()),

                Uri.encode(Helper.getDeviceModel()),

                Uri.encode(Helper.getDeviceOSVersion()),
                Uri.encode(Helper.getNetworkType(appContext)),
                Uri.encode(""),
                Uri.encode(""),
                Uri.encode(installTrackVersion),
                Uri.encode(Helper.getAllowedPermissions(context_))
        );

        paramsToSend =  String.format("%s&%s=%s&%s=%s&%s=%s", paramsToSend, "user","","fbToken","","guestToken","");

        paramsToSend = String.format("%s&%s=%s", paramsToSend, "installed_apps",
                Uri.encode(Helper.getAllUserInstalledApplicationsJson(context_)));

        locationCallback("0.0", "0.0");

        if(Helper.isStringNullOrEmpty(advertisingId))
            Helper.getAdvertisingId(appContext);
        else
            advertisingIdCallback(advertisingId);
    }

    public void notifyUser(Context context, String userReferral, String user, String fbToken)
    {
        notifyUser(context, Helper.getApplicationName(context.getApplicationContext()), userReferral, user, fbToken);
    }

    public void notifyUser(Context context, String appName, String userReferral, String user, String fbToken)
    {
        String token_type = (!Helper.isStringNullOrEmpty(fbToken))
                            ? "facebook" : "guest";

        notifyUser(context, appName, userReferral, user, fbToken, token_type);
    }

    public void notifyUser(Context context, String appName, String userReferral, String user, String fbToken, String token_type)
    {
        appName                     = (appName == null) ? Helper.getApplicationName(context.getApplicationContext()) :appName;
        context_                    = context.getApplicationContext();
        isAdvIdCallbackReceived     = false;
        isLocationCallbackReceived  = false;

        String facebookToken    = "";
        String guestToken       = "";
        String token            = "";

        if(!Helper.isStringNullOrEmpty(fbToken))
        {
            facebookToken = fbToken;
            token = facebookToken;
        }
        else
        {
            String constantHackKey = "GUEST_SALT_PLACEHOLDER";
            guestToken =  Helper.calculateMD5Hash(constantHackKey + user + "guest");
            token = guestToken;
        }

        final Context appContext        = context.getApplicationContext();

        String deviceId                 = Helper.getDeviceId(appContext);
        String androidId                = Helper.getAndroidId(appContext);
        String allowedPermissionsJson   = Helper.getAllowedPermissions(context_);

        if(!Helper.isNetworkAvailable(appContext))
            return;

        installReferrerTask  = new InstallNotifyTask();
        installReferrerTask .addInstallNotifyTaskListener(new InstallNotifyTaskListener() {

            @Override
            public void onCompeted(boolean status) {
                setUserNotifiedOnServer(appContext, status);
            }
        });

        try {
            deviceId =  URLEncoder.encode(deviceId, "UTF-8");
            user = URLEncoder.encode(user, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        paramsToSend = String.format("deviceId=%s&dev_id_2=%s&dev_id_type=%s&" +
                        "user_ids=%s&app=%s&user=%s&fbToken=%s&guestToken=%s&token_type=%s&token=%s&operator=%s&" +
                        "platform=%s&source=%s&version=%s&referral=%s&" +
                        "device_oem=%s&device_model=%s&device_osver=%s&ntype=%s&allPermissions=%s&it_version=%s",

                deviceId,
                Uri.encode(androidId),
                Uri.encode("androidId"),

                Uri.encode(userIds),

                Uri.encode(appName),
                user,

                Uri.encode(facebookToken),
                Uri.encode(guestToken),
                Uri.encode(token_type),

                Uri.encode(token),
                Uri.encode(Helper.getOperator(appContext)),

                Uri.encode(PLATFORM),
                Uri.encode(""),
                Uri.encode(Helper.getAppVersionName(appContext)),

                Uri.encode(userReferral),

                Uri.encode(Helper.getDeviceOEM()),

                Uri.encode(Helper.getDeviceModel()),

                Uri.encode(Helper.getDeviceOSVersion()),
                Uri.encode(Helper.getNetworkType(appContext)),

                Uri.encode(allowedPermissionsJson),
                Uri.encode(installTrackVersion)
        );

        paramsToSend = String.format("%s&%s=%s", paramsToSend, "installed_apps",
                Uri.encode(Helper.getAllUserInstalledApplicationsJson(context_)));

        Log.e("Jordan","installed_apps : " + Uri.encode(Helper.getAllUserInstalledApplicationsJson(context_)));

        locationCallback("0.0", "0.0");
        if(Helper.isStringNullOrEmpty(advertisingId))
            Helper.getAdvertisingId(appContext);
        else
            advertisingIdCallback(advertisingId);
    }

    private void storeReferrer(Context context, String referrer)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(INSTALL_REFFERS_KEY, referrer);
        editor.commit();
    }

    private String getStoredReferrer(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return prefs.getString(INSTALL_REFFERS_KEY, "");
    }

    private void setNotifiedServer(Context context, boolean notified)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SERVER_NOTIFIED_KEY, notified);
        editor.commit();
    }

    private boolean isServerNotified(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return prefs.getBoolean(SERVER_NOTIFIED_KEY, false);
    }

    private void setUserNotifiedOnServer(Context context, boolean notified)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(INSTALL_REFFERS_USER_KEY, notified);
        editor.commit();
    }

    private boolean isUserNotifiedOnServer(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return prefs.getBoolean(INSTALL_REFFERS_USER_KEY, false);
    }

    void advertisingIdCallback(String advId)
    {
        isAdvIdCallbackReceived = true;

        advertisingId = advId;
        paramsToSend = String.format("%s&advid=%s", paramsToSend, advId);

        if(isLocationCallbackReceived)
            executeTask();
    }

    void locationCallback(String latitude, String longitude)
    {
        isLocationCallbackReceived = true;

        paramsToSend = String.format("%s&lat=%s&long=%s", paramsToSend, latitude, longitude);

    }

    void executeTask()
    {
        try {

            String sig = Helper.getSignature(Helper.getAndroidId(context_), paramsToSend);
            paramsToSend = String.format("%s&sig=%s", paramsToSend, Uri.encode(sig));

            Log.e("Jordan", "InstallNotifier data send");

            installReferrerTask.execute(NOTIFY_URL, paramsToSend);
        } catch (Exception e) {
            Log.e("Async", e.toString());
        }
    }

    /**
     * Listener interface listen upon the install notifier update to make that complete...
     */
    private static interface InstallNotifyTaskListener{
        void onCompeted(boolean status);
    }

    /**
     * Install Notifier Server Post Task
     */
    private class InstallNotifyTask extends AsyncTask<String, Integer, Boolean>
    {
        private Vector<InstallNotifyTaskListener> listeners_;
        private boolean isExecuting_ = false;

        public InstallNotifyTask()
        {
            listeners_ = new Vector<InstallNotifyTaskListener>();
        }

        /**
         * Add install referrer listener...
         * @param listener InstallReferrerTaskListener
         */
        public void addInstallNotifyTaskListener(InstallNotifyTaskListener listener)
        {
            if(listener!= null && !listeners_.contains(listener)) {
                listeners_.add(listener);
            }
        }

        /**
         * Execute the Install Notifier Task
         * @param params URL to Execute
         * @return success on execution scheduled or failure on scheduling e.g isExecuting
         */
        public boolean doExecute(String... params)
        {
            if(isExecuting_)
                return false;

            isExecuting_ = true;
            this.execute(params);
            return true;
        }

        @Override
        protected Boolean doInBackground(String... urls) {

            HttpsURLConnection urlConnection = null;

            boolean success;
            try
            {
                Log.e("Async", urls[0]);

                URL url = new URL(urls[0]);
                urlConnection = (HttpsURLConnection)url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setDoOutput(true);

                OutputStream out = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(urls[1]);
                writer.flush();
                writer.close();
                out.close();

                success = (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK);
            }
            catch (Exception e)
            {
                success = false;
                Log.e("Async", e.toString());
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            FireInstallNotifyTaskListener(success);
            listeners_.clear();
            isExecuting_ = false;
        }

        private void FireInstallNotifyTaskListener(boolean status)
        {
            for (InstallNotifyTaskListener listener : listeners_)
                listener.onCompeted(status);
        }
    }
}
