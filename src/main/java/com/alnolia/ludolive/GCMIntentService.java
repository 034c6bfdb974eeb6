/*
 * Handles GCM push messages and turns each one into a status-bar notification that opens
 * MainActivity. onRegistered hands the registration id to the running MainActivity. onMessage
 * reads the payload, action and bigpictureurl extras and, when a picture URL is present, downloads
 * the picture on an AsyncTask and waits for it. It then posts a big-picture notification if a
 * bitmap came back, or a big-text notification otherwise. Both builders post under the same fixed
 * notification id, so a newer notification replaces the one already shown.
 */
package com.alnolia.ludolive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String GROUP_HERO_IMAGE_NOTIFICATION = "HeroImageGroup";
	private static final String GROUP_BIG_IMAGE_NOTIFICATION = "BigImageGroup";
	private static final String GROUP_BIG_TEXT_NOTIFICATION = "BigTextGroup";
	private static final String TAG = "GCMIntentService";

    public GCMIntentService() {

        // The superclass uses this value as the GCM sender id for registration.
        super("YOUR_GCM_SENDER_ID");
    }


    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // The id is stored only when MainActivity has a live static instance; otherwise it is
        // dropped here.
        if ( MainActivity.mActivity !=null) {
            MainActivity.mActivity.setPushToken(registrationId);
        }
    }
    /**
     * Fetches one image URL off the main thread; onMessage reads the result through get(), not
     * through onPostExecute.
     */
    private class ImageDownloader extends AsyncTask<String,Void,Bitmap>{

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }
        @Override protected void onPreExecute() {
            Log.i("Async-Example", "onPreExecute Called");
        }

        @Override protected void onPostExecute(Bitmap result) {
            Log.i("Async-Example", "onPostExecute Called");
        }


        /**
         * Returns the decoded bitmap for a 200 response. It returns null for any other status, a
         * missing entity, an undecodable stream or an exception. The client's connection manager
         * is shut down on every path through the finally block.
         */
        private Bitmap downloadBitmap(String url) {
            // initilize the default HTTP client object
            final DefaultHttpClient client = new DefaultHttpClient();

            //forming a HttpGet request
            final HttpGet getRequest = new HttpGet(url);
            try {

                HttpResponse response = client.execute(getRequest);

                //check 200 OK for success
                final int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode != HttpStatus.SC_OK) {
                    Log.i("ImageDownloader", "Error " + statusCode +
                            " while retrieving bitmap from " + url);
                    return null;

                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // getting contents from the stream
                        inputStream = entity.getContent();

                        // decoding stream data back into image Bitmap that android understands
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        return bitmap;
                    } finally {
                        // Closes the stream and releases the entity even when decoding throws.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                // Aborting releases the connection held by the failed request before the shutdown
                // in finally.
                getRequest.abort();
                Log.i("ImageDownloader", "Something went wrong while" +
                        " retrieving bitmap from " + url + e.toString());
            } finally {
                client.getConnectionManager().shutdown();
            }

            return null;
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message" + intent.getStringExtra("payload"));

        // extract the extras


        String payload = intent.getStringExtra("payload");
        String customUrl = intent.getStringExtra("action");
		String bigPictureUrl = intent.getStringExtra("bigpictureurl");
		Bitmap bpm = null;
		
		// bigPicture url is present in the message
		if(bigPictureUrl!=null && !bigPictureUrl.isEmpty()){
			// Running the task and calling get() blocks onMessage until the download ends. An
			// interruption or a failure leaves bpm null and falls back to the text notification.
			ImageDownloader imageD = new ImageDownloader();
			try {
				bpm = imageD.execute(bigPictureUrl).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				bpm = null;
			} catch (ExecutionException e) {
				e.printStackTrace();
				bpm = null;
			}
		}
		
		// Big image notification
		if(bpm!=null)
		{
			generateNotificationBigPicture(context, payload, customUrl, bpm);
		}
		else
		{
			// link image notification
			generateLinkNotification(context, payload ,customUrl);	
		}

    }

    /**
     * Deleted-message notices are only logged; nothing is shown to the user.
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");

    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Unregistration is ignored.
     */
    @Override
    protected void onUnregistered(Context context, String regId) {

    }
	
	/**
	 * Uses the app's large icon resource as the notification's large image.
	 */
	public static void generateLinkNotification(Context context, String message,String customUrl) {
        generateLinkNotification(context, message, customUrl,
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_app_large));
    }
	
	/**
	 * Pairs the downloaded picture with the app's large icon resource.
	 */
	public static void generateNotificationBigPicture(Context context, String message,String customUrl,Bitmap bpm) {
        generateLinkNotificationwithBigPicture(context, message, customUrl, bpm,
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_app_large));
	}
	
	/**
	 * Builds a big-text notification with a fixed title and the message as ticker, text and
	 * expanded text, marked as the summary of its group.
	 */
	public static void generateLinkNotification(Context context, String message,String customUrl,Bitmap largeImage) {
		
		
        /*request ID*/
        int requestID = 50;
        Uri linkUri = null;
        NotificationCompat.Builder notificationBuilder =

                new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_app)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(largeImage)
                        .setContentTitle("Ludo Live!")
                        .setContentText(message)
                        .setLargeIcon(largeImage)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));
        notificationBuilder.setGroup(GROUP_BIG_TEXT_NOTIFICATION).setGroupSummary(true);
		
		
       // A non-empty action string becomes the intent's data URI, so MainActivity can read the
       // link. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance instead of
       // stacking a new one.
       Intent i = new Intent(context, MainActivity.class);//Intent with all the data message sent from server
		
		if(customUrl != null && !customUrl.isEmpty()){
			linkUri = Uri.parse(customUrl);
			i.setData(linkUri);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no flags, an existing matching PendingIntent is returned as it
        // is.
        PendingIntent p = PendingIntent.getActivity(context, 0, i, 0);

        notificationBuilder.setContentIntent(p);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Posting under the fixed id 50 replaces whichever notification this class showed last.
        mNotifyMgr.notify(requestID, notificationBuilder.build());
    }
	
	/**
	 * Same as the big-text builder, but with a big-picture style that shows bpm with the message
	 * as summary text, and with no group.
	 */
	public static void generateLinkNotificationwithBigPicture(Context context, String message,String customUrl,Bitmap bpm,Bitmap largeImage) {
		
		
        /*request ID*/
        int requestID = 50;
        Uri linkUri = null;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon_app)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(largeImage)
                        .setContentTitle("Ludo Live!")
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bpm)
                                .setSummaryText(message));
		
		
       Intent i = new Intent(context, MainActivity.class);//Intent with all the data message sent from server
		
		if(customUrl != null && !customUrl.isEmpty()){
			linkUri = Uri.parse(customUrl);
			i.setData(linkUri);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent p = PendingIntent.getActivity(context, 0, i, 0);

        notificationBuilder.setContentIntent(p);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Shares id 50 with the big-text notification, so the two kinds replace each other.
        mNotifyMgr.notify(requestID, notificationBuilder.build());
    }


}
