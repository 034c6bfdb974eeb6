package com.alnolia.ludolive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alnolia.installreferernotifier.PermissionRequestManager;
import com.alnolia.installreferernotifier.PermissionResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * null means the callback has not been called yet.
	 */
	private Boolean answer;
	private final PermissionResponseCallback callback = new PermissionResponseCallback() {
		@Override
		public void isPermissionGranted(Context context, String permissionName, boolean isPermissionGranted) {
			answer = isPermissionGranted;
		}
	};

	@Test
	public void grantedAnswersAtOnceAndNoActivityAnswersFalse()
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		// An already granted permission answers true at once.
		PermissionRequestManager.requestPermission(app, Manifest.permission.ACCESS_WIFI_STATE, callback);
		assertEquals(Boolean.TRUE, answer);

		// An Application context cannot show a prompt, so an ungranted permission answers false at
		// once.
		PermissionRequestManager.requestPermission(app, Manifest.permission.READ_PHONE_STATE, callback);
		assertEquals(Boolean.FALSE, answer);
	}

	@Test
	public void promptAnswerFromMainActivityReachesTheCallbackAndUnity()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		PermissionRequestManager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
		// From an activity the prompt is shown and the callback waits for the result.
		assertNull(answer);
		ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, prompt.requestedPermissions);

		// The result goes through MainActivity, which passes it to both the callback and Unity.
		activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Boolean.TRUE, answer);
		assertEquals("AlnoliaPermissionGranter.permissionRequestCallbackInternal(PERMISSION_GRANTED)", UnityMessages.last());
	}

	@Test
	public void unityGrantPermissionAnswersDeniedWithoutACallbackWaiting()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Code 4 asks for CAMERA.
		activity.grantPermission(4);
		ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, prompt.requestedPermissions);
		activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("AlnoliaPermissionGranter.permissionRequestCallbackInternal(PERMISSION_DENIED)", UnityMessages.last());

		// Clearing the log means the next denial message must come from grantPermission(9) and not
		// from the one above.
		ShadowLog.clear();
		activity.grantPermission(9);
		assertEquals("AlnoliaPermissionGranter.permissionRequestCallbackInternal(PERMISSION_DENIED)", UnityMessages.last());
	}
}
