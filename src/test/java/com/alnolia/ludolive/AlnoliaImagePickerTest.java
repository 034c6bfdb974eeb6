package com.alnolia.ludolive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each test answers the picker's started activity by hand and checks the path and the message sent
 * to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AlnoliaImagePickerTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private AlnoliaImagePicker picker;

	@Before
	public void setUp()
	{
		// setup() takes the activity to resumed, so it can start activities for result.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		picker = new AlnoliaImagePicker();
		picker.setActivity(activity);
		// Results go to the Unity object named "AvatarPicker".
		picker.setListener("AvatarPicker");
	}

	@Test
	public void galleryGivesThePickedPathOrCancelled()
	{
		// Type 1 ends in FinishPickingAlbum; the camera test uses types 3 and 2, which end in Rear
		// and Front.
		picker.SetPickerType(1);
		picker.ShowImagePicker("", "LudoLive");
		answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Pictures/me.png")));
		// For a file Uri the picker returns the Uri's path as is.
		assertEquals("/sdcard/Pictures/me.png", picker.GetImagePath());
		assertEquals("AvatarPicker.ImagePickerDidFinishPicking(FinishPickingAlbum)", UnityMessages.last());

		picker.ShowImagePicker("", "LudoLive");
		// A cancel with null data only sends "Cancelled".
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("AvatarPicker.ImagePickerDidFinishPicking(Cancelled)", UnityMessages.last());
	}

	@Test
	public void cameraPhotoEndsInThePrivatePathFromBackOrFront() throws Exception
	{
		// Without a provider under this authority, the camera path's MediaStore call has nothing
		// to reach.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		String path = app.getFilesDir().getPath();
		// The destination is built from the two ShowImagePicker arguments:
		// <path>/LudoLive/player_avatar.png.
		File avatar = new File(path + "/LudoLive/player_avatar.png");

		picker.SetPickerType(3);
		picker.SetMediaType(0);
		picker.ShowImagePicker(path, "LudoLive");
		// Must come before answer(), because the result handler copies the temp file when it gets
		// RESULT_OK.
		capture("rear photo");
		answer(Activity.RESULT_OK, null);
		assertEquals(avatar.getAbsolutePath(), picker.GetImagePath());
		// The same bytes come back, so the photo is copied unchanged, not re-encoded.
		assertEquals("rear photo", new String(Files.readAllBytes(avatar.toPath()), StandardCharsets.UTF_8));
		assertEquals("AvatarPicker.ImagePickerDidFinishPicking(FinishPickingRear)", UnityMessages.last());

		picker.SetPickerType(2);
		picker.ShowImagePicker(path, "LudoLive");
		// peek leaves the request in place so answer() below still consumes it; the camera intent
		// sits inside a chooser as EXTRA_INTENT.
		Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(1, camera.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
		capture("front photo");
		answer(Activity.RESULT_OK, null);
		// The front photo overwrites the same avatar file.
		assertEquals("front photo", new String(Files.readAllBytes(avatar.toPath()), StandardCharsets.UTF_8));
		assertEquals("AvatarPicker.ImagePickerDidFinishPicking(FinishPickingFront)", UnityMessages.last());
	}

	/** The camera app writing its picture to the output file it was given. */
	private void capture(String photo) throws Exception
	{
		// This name has to match the temp file the picker gives the camera.
		try (FileOutputStream out = new FileOutputStream(app.getFileStreamPath("AlnoliaCameraPluginTempImg.jpg"))) {
			out.write(photo.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answer(int resultCode, Intent data)
	{
		// get removes the request, so each ShowImagePicker call needs exactly one answer().
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
	}

	/** The device's media store, which Robolectric lacks: it scans a file into a content Uri. */
	public static class MediaStoreProvider extends ContentProvider
	{
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(arg.hashCode() & 0xffff)).build());
			return out;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}
}
