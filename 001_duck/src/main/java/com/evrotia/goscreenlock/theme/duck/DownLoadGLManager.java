/*
 * Rebuilds an APK by joining ordered asset chunks into one file on external storage, then hands it
 * to the system package installer. If the merge fails, it falls back to starting a background
 * download service. installGOLocker and the AsyncTask share the mNeedToInstall flag as a
 * handshake: whichever of the synchronous file check and onPostExecute runs second launches the
 * installer. The task's onPreExecute deletes any earlier output, doInBackground merges the chunks
 * listed in R.array.package_files, and onPostExecute either installs or starts the download.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载golocker
 * 
 */
public class DownLoadGLManager {
	public static final String MERGE_FILENAME = "golocker.apk";
	/**
	 * The merged file path is this directory plus MERGE_FILENAME; both the install check and the
	 * merge use it.
	 */
	public static final String MERGE_FILEDIR = Environment
			.getExternalStorageDirectory() + "/golocker/";
	private Context mActivity = null;
	/**
	 * Starts false; the first of the two handshake parties to finish sets it true, and the second
	 * one installs.
	 */
	public boolean mNeedToInstall = false;

	public DownLoadGLManager(Context context) {
		mActivity = context;
	}

	public void execute() {
		// A new task is made on each call because an AsyncTask instance can run only once.
		InstallGOLauncherTask task = new InstallGOLauncherTask();
		task.execute();
	}

	/**
	 * 安装应用程序
	 * 
	 * @param packagePath
	 *            apk文件路径
	 */
	public void installApplication(String packagePath) {
		try {
			Uri uri = Uri.fromFile(new File(packagePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
			// startActivity throws.
			if (!(mActivity instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mActivity.startActivity(intent);
			// Only once the installer has started.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 此处是由底层直接进行下载，启动后台service */
	private void gotoDownloadFileDirectly(String url) {
		Intent intent = new Intent();
		intent.setClass(mActivity, GoDownloadService.class);

		// Used as the download name if the string resource lookup throws.
		String downloadFileName = "GO Locker";
		try {
			downloadFileName = mActivity.getResources().getString(
					R.string.server_download_file_name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The service receives the display name and URL as extras under these two keys.
		intent.putExtra("downloadFileName", downloadFileName);
		intent.putExtra("downloadUrl", url);
		mActivity.startService(intent);

	}

	public void installGOLocker() {
		// AsyncTask.execute runs onPreExecute on the calling thread before returning, which
		// deletes any old file, so the check below normally finds no file and only sets the flag;
		// onPostExecute then installs once the merge ends.
		execute();
		String filePathAndName = MERGE_FILEDIR + MERGE_FILENAME;
		File mergerFile = new File(filePathAndName);
		// Installs at once only when the file already exists and the flag was set by an earlier
		// run.
		if (mergerFile != null && mergerFile.exists() && mNeedToInstall) {
			installApplication(filePathAndName);
		} else {
			mNeedToInstall = true;
		}
	}

	/**
	 * The task reads mActivity in doInBackground, so this must not be called while a task is still
	 * pending.
	 */
	public void cleanup() {
		mActivity = null;
	}

	private class InstallGOLauncherTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// 在融合之前先删除之前存在的文件
			File mergerFile = new File(MERGE_FILEDIR + MERGE_FILENAME);
			// The result of delete is not checked; mergeAssetFiles deletes again before creating
			// the file.
			if (mergerFile != null && mergerFile.exists()) {
				try {
					mergerFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("DownLoadGLManager", "doInBackground");
			// Chunk names come in array order, and that order is the byte order of the merged
			// file.
			String[] assetFiles = mActivity.getApplicationContext()
					.getResources().getStringArray(R.array.package_files);

			return mergeAssetFiles(mActivity.getApplicationContext().getAssets(), MERGE_FILEDIR,
					MERGE_FILENAME, assetFiles);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("DownLoadGLManager", "pnPost:" + result);
			// A failed merge skips installation and starts the download service instead.
			if (result) {
				if (mNeedToInstall) {
					installApplication(MERGE_FILEDIR + MERGE_FILENAME);
				} else {
					mNeedToInstall = true;
				}
			} else {
				// 下载golocker
				downLoadGolocker();
				return;
			}
		}

		/**
		 * 按顺序将assets文件夹下的分片文件融合成一个文件
		 * 
		 * @return 融合是否成功
		 */
		private boolean mergeAssetFiles(AssetManager assetMgr,
				String filePath, String fileName, String[] assetFiles) {
			// Stays false on any directory or file-creation error, so those paths return before
			// anything is written.
			boolean resultStatus = false;
			// 检查文件路径文件夹
			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				try {
					// mkdirs reports failure by returning false, which is not checked here; a
					// failure shows up when createNewFile throws below.
					dirFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return resultStatus;
				}
			}
			// 检查合成后的文件路径和文件名
			File resultFile = new File(filePath + fileName);
			if (resultFile.exists()) {
				try {
					resultFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
					return resultStatus;
				}
			}

			FileOutputStream output = null;
			// 创建合成文件
			try {
				resultFile.createNewFile();
				output = new FileOutputStream(resultFile);
			} catch (Exception e) {
				e.printStackTrace();
				return resultStatus;
			}
			// Becomes true only once the output stream is open; a failure on any chunk resets it
			// and ends the loop.
			resultStatus = true;
			for (int i = 0; i < assetFiles.length; i++) {
				byte[] buffer = new byte[8192];
				int length = 0;
				InputStream in = null;
				try {
					in = assetMgr.open(assetFiles[i]);
					// read returns -1 at end of stream, which ends the copy of this chunk.
					while ((length = in.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}
				} catch (Exception e) {
					resultStatus = false;
				} finally {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Example: with three chunks where the second cannot be opened, the first is
				// written, the loop stops, and the partial file is deleted below.
				if (!resultStatus) {
					break;
				}
			}

			// close file stream
			try {
				// Closed before the failure delete so the file is no longer held open.
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// delete the file when merging failed.
			if (!resultStatus) {
				try {
					resultFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return resultStatus;
		}
	}
	public void downLoadGolocker(){
		// Starts the download service with a fixed server URL for the APK.
		gotoDownloadFileDirectly("http://203.0.113.10/soft/golocker/GOLocker.apk");
	}

}
