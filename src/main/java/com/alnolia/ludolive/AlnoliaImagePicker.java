/*
 * Launches either a camera capture (image or video) or a gallery pick through the activity
 * starter, and reports each outcome to a Unity game object as an ImagePickerDidFinishPicking
 * message. Callers first set the listener, the activity starter and the picker type (and
 * optionally the media type); ShowImagePicker then dispatches to the gallery or camera path. For
 * the camera, getOutputMediaFile picks the file the camera app writes to and records the final
 * path in m_file_name. When a user data path is given, the capture goes to a world-accessible temp
 * file in the app's files directory, and the result callback moves it to the final path.
 * GetImagePath returns m_file_name once Unity has been told the pick finished.
 */
package com.alnolia.ludolive;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class AlnoliaImagePicker {

	/**
	 * ShowImagePicker switches on this, so SetPickerType must run first; switching on a null enum
	 * throws NullPointerException.
	 */
	private ImagePickerType m_type;
	/**
	 * Null and MediaTypeImage both lead to image capture in StartCamera.
	 */
	private ImagePickerMediaType m_media_type;
	private String m_dir_name;
	/**
	 * An empty string means capture straight into the public Pictures directory; any other value
	 * enables the temp-file-then-move path.
	 */
	private String m_user_data_path;
	/**
	 * Absolute path of the last capture target or gallery selection, read by GetImagePath.
	 */
	private String m_file_name;

	/**
	 * Also cast to Context, Activity and ContextWrapper, so the object set here must be an
	 * Activity that implements ActivityStarter.
	 */
	private ActivityStarter mActivityStarter = null;
	private String mListener = null;

	/**
	 * Codes understood only by getOutputMediaFile; they differ from the ImagePickerMediaType
	 * numbers 0 and 1.
	 */
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static final int MEDIA_TYPE_VIDEO = 2;
	
	private final static String m_tag = "AlnoliaImagePicker";

	/**
	 * Each number equals the constant's declaration position, which SetMediaType relies on when it
	 * indexes values().
	 */
	public enum ImagePickerMediaType {

		MediaTypeImage(0), 
		MediaTypeVideo(1);

		private int media_type;

		ImagePickerMediaType(int m_media_type) {
			media_type = m_media_type;
		}

		public int getMediaType() {
			return media_type;
		}

	}

	/**
	 * SetPickerType indexes values(), so each number must equal its declaration position, e.g. 2
	 * gives ImagePickerTypeCameraFront; an out-of-range number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum ImagePickerType {

		ImagePickerTypeCameraRoll(0), ImagePickerTypePhotoLibrary(1), ImagePickerTypeCameraFront(
				2), ImagePickerTypeCameraBack(3);

		private int type;

		ImagePickerType(int val) {
			type = val;
		}

		public int getNumericType() {
			return type;
		}
	}

	public void setListener(String m_listener) {
		mListener = m_listener;
	}

	public void setActivity(ActivityStarter m_act) {
		mActivityStarter = m_act;
	}

	/**
	 * Returns null when the directory cannot be created or the type is unknown, otherwise a file:
	 * Uri.
	 */
	private Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/**
	 * Returns the file the camera app should write to and, as a side effect, stores the final
	 * destination in m_file_name; StartCamera sets m_user_data_path and m_dir_name just before
	 * calling.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private File getOutputMediaFile(int type) {
		final String path = m_user_data_path.equals("") ? Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getPath() : m_user_data_path;
		// For example, path "/data/x" and AppName "Game" give the directory "/data/x/Game".
		File mediaStorageDir = new File(path + File.separator + m_dir_name);

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.e(m_tag, "failed to create directory");
				return null;
			}
		}
		File mediaFile = null;
		File finalMediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			// Fixed file names, so each capture overwrites the previous one.
			finalMediaFile = new File(mediaStorageDir.getPath() + File.separator + "player_avatar.png");
			mediaFile = finalMediaFile;
		} else if (type == MEDIA_TYPE_VIDEO) {
			finalMediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + "AlnoliaCameraPluginTemp"
					+ ".m4v");
			mediaFile = finalMediaFile;
		} else {
			return null;
		}

		// With a custom path the camera writes to a temp file instead, while finalMediaFile
		// remains the destination the result callback moves it to.
		if (!m_user_data_path.equals("")) {
			mediaFile = null;

			final String tempOutputFileName = type == MEDIA_TYPE_IMAGE ? "AlnoliaCameraPluginTempImg.jpg"
					: type == MEDIA_TYPE_VIDEO ? "AlnoliaCameraPluginTempVideo.m4v" : null;

			try {
				// (Re)create the temporary file in internal storage to which
				// the capture intent handler will write.
				{
					mediaFile = null;

					final FileOutputStream tempOutputFileStream = ( (Context) mActivityStarter ).openFileOutput(
							tempOutputFileName,
							Context.MODE_WORLD_WRITEABLE);

					tempOutputFileStream.close();

					// Resolves the same name to the absolute File in the directory openFileOutput
					// just wrote to.
					mediaFile = ((Context) mActivityStarter).getFileStreamPath(tempOutputFileName);
				}

				// Give read/write/execute rights on the temporary output file
				// to everyone so that the capture intent handler can write
				// its output to it.
				{
					mediaFile.setReadable(true, false);
					mediaFile.setExecutable(true, false);
					mediaFile.setWritable(true, false);
				}			
			}
			catch (IOException e) {
				// Rethrown unchecked, so the failure propagates out of StartCamera to its caller.
				throw new RuntimeException(
					String.format(
						"Failed to create world writable output file for ACTION_IMAGE_CAPTURE intent handler to write image to.  The output file path (\"%s\") is assumed to be in internal storage, so the intent handler would most likely silently fail to write the image it captures if the current output file path were used.",
						finalMediaFile.getAbsolutePath()
					),
					e
				);
			}

			Log.i(
				m_tag,
				String.format(
					"Capturing image to temporary file \"%s\" and then moving to final output location \"%s\"...",
					mediaFile,
					finalMediaFile
				)
			);
		}

		// Recorded even when the returned file is the temp file, so the result callback knows
		// where to move it.
		m_file_name = finalMediaFile.getAbsolutePath();

		return mediaFile;
	}

	

	@SuppressLint("NewApi")
	public void StartCamera(String path, String AppName) {

		// Returns without any Unity message when no activity starter has been set.
		if (mActivityStarter == null)
			return;
		System.out.println("AndroidLog: Starting camera");

		m_dir_name = AppName;
		m_user_data_path = path;
		Intent intent = null;
		final Uri uri;
		if (m_media_type == ImagePickerMediaType.MediaTypeVideo) {
			System.out.println("AndroidLog: Media type Video");
			uri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else {
			// Forces the media type to image, so a null m_media_type becomes MediaTypeImage.
			SetMediaType(ImagePickerMediaType.MediaTypeImage.getMediaType());
			System.out.println("AndroidLog: Media type Image");
			uri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		// No output file means no activity is launched; Unity is told the pick was cancelled.
		if (uri == null) {
			if(mListener != null)
				UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","Cancelled");
			return;
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The back camera adds no facing extra and relies on the camera app's default.
		if (m_type == ImagePickerType.ImagePickerTypeCameraFront) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		Intent chooserIntent = Intent.createChooser(intent, "Camera Capture");
		// The callback reads m_user_data_path, m_file_name and m_type when the result arrives, not
		// when the capture started.
		mActivityStarter.startActivityForResult(chooserIntent, new OnActivityResultListener() {
			@Override
			public void onActivityResult(final int theResultCode, final Intent theIntent) {
				switch ( theResultCode ) {
					case Activity.RESULT_OK:
						// Without a custom path the camera already wrote to the final location, so
						// nothing needs moving.
						if ( !m_user_data_path.equals( "" ) ) {
			                URI  uriURI;

				            try {
				            	// Converts to java.net.URI so the File(URI) constructor can turn
				            	// the file: Uri back into a File.
				            	uriURI = new URI( uri.toString() );
				            }
				            catch (URISyntaxException e) {
				            	throw new RuntimeException(
				            		String.format(
				            			"Failed to convert android.net.Uri for image capture output file to java.net.URI while moving temporary ImagePicker output file to final output location (URI = \"%s\")",
				            			uri
				            		),
				            		e
				            	);
				            }

			    			final File  tempOutputFile     =  new File( uriURI );
							final File  finalOutputFile    =  new File( m_file_name );
							boolean     hasBeenRenamed     =  false;

		    				Log.d(
		    					m_tag,
		    					String.format(
		    						"Moving temporary image capture output file to final output location:  \"%s\" => \"%s\"",
		    						tempOutputFile,
		    						finalOutputFile
		    					)
		    				);

							try {
				    			final File  srcFile  =  tempOutputFile;
				    			final File  dstFile  =  finalOutputFile;

								if ( !srcFile.equals( dstFile ) ) {
									// renameTo reports failure by returning false, which leaves
									// hasBeenRenamed false and triggers the copy below.
									if ( srcFile.renameTo( dstFile ) ) {
					    				hasBeenRenamed  =  true;
									}
								}
							}
							catch ( Exception theException ) {
								// otherwise, just move on to attempting to do it manually...
							}

							// Falls back to a byte copy in 1024-byte chunks until read returns -1
							// at end of stream; the temp file is left in place.
							if ( !hasBeenRenamed ) {
				    			FileOutputStream out = null;
				    			FileInputStream in = null;
							        
								    try {
							            out = new FileOutputStream( finalOutputFile );
							            in = new FileInputStream( tempOutputFile );
							            
							            byte buffer[] = new byte[ 1024 ];
							            int numBytesRead;
							            
							            while ( ( numBytesRead = in.read( buffer, 0, buffer.length ) ) != -1 ) {
							                out.write( buffer, 0, numBytesRead );
							            }
							        } catch (FileNotFoundException e) {
							            // Copy errors are only printed; execution still reaches
							            // the finish message below.
							            e.printStackTrace();
							        } catch (IOException e) {
							            e.printStackTrace();
							        } finally {
							            try {
							                if ( in != null ) in.close();
							                if ( out != null ) out.close();
							            } catch (IOException e) {
							                e.printStackTrace();
							            }
							        }
				            }
						}
						// Only CameraFront reports FinishPickingFront; every other picker type
						// reports FinishPickingRear.
						if(mListener != null) {
							// notify the Unity listener
							if (m_type == ImagePickerType.ImagePickerTypeCameraFront)
								UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","FinishPickingFront");
							else
								UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","FinishPickingRear");
						}
						break;

					// Any result code other than RESULT_OK, including RESULT_CANCELED, is reported
					// as cancelled.
					default:
						if(mListener != null) {
							// notify the Unity listener
							UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","Cancelled");
						}
						break;
				}
			}
		}
		);
	}

	/**
	 * Queries the content resolver for the DATA column of the first row; when the cursor or that
	 * value is null, it falls back to the Uri's own path component.
	 */
	private String getPath(Uri uri) {
		// try to retrieve the image from the media store first
		// this will only work for images selected from gallery
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = ((Activity) mActivityStarter).getContentResolver().query(uri, projection, null, null, null);
		String path = null;
		if( cursor != null ){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		}
		if (path != null) {
			return path;
		}
		// this is our fallback here
		return uri.getPath();
	}

	/**
	 * Opens a chooser for ACTION_PICK over external images; on RESULT_OK it stores the resolved
	 * path in m_file_name before telling Unity FinishPickingAlbum.
	 */
	public void SelectFromGallery() {
		Intent gallery_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		gallery_intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(gallery_intent, "Choose from gallery");
		mActivityStarter.startActivityForResult(chooserIntent, new OnActivityResultListener() {
			@Override
			public void onActivityResult(final int theResultCode, final Intent theIntent) {
				if ( theResultCode == Activity.RESULT_OK ) {
					final Uri selectedImageUri = theIntent.getData();
					m_file_name = getPath(selectedImageUri);
					if(mListener != null) {
						// notify the Unity listener
						UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","FinishPickingAlbum");
					}
				} else if(mListener != null) {
					// notify the Unity listener
					UnityPlayer.UnitySendMessage(mListener, "ImagePickerDidFinishPicking","Cancelled");
				}
			}
		});
	}

	/**
	 * path and AppName are used only by the two camera modes; CameraRoll and PhotoLibrary both
	 * open the gallery.
	 */
	public void ShowImagePicker(String path, String AppName) {

		switch (m_type) {
		case ImagePickerTypeCameraRoll:
			SelectFromGallery();
			break;
		case ImagePickerTypePhotoLibrary:
			SelectFromGallery();
			break;
		case ImagePickerTypeCameraBack:
		case ImagePickerTypeCameraFront:
			StartCamera(path, AppName);
			break;
		}

	}

	public String GetImagePath() {
		return m_file_name;
	}

	public void SetPickerType(int type) {
		m_type = ImagePickerType.values()[type];
	}

	public void SetMediaType(int m_media_type) {
		this.m_media_type = ImagePickerMediaType.values()[m_media_type];
	}

	/**
	 * True if the device reports either a back or a front camera.
	 */
	public boolean CanUseCamera() {
		PackageManager pm = ((ContextWrapper) mActivityStarter).getPackageManager();
		final boolean isCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		return isCamera;
	}

}
