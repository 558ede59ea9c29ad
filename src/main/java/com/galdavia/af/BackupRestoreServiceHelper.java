package com.galdavia.af;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.util.concurrent.Executor;

public class BackupRestoreServiceHelper {

	public static Intent chooseANewFile(String fileName) {
		return null;
	}

	public static Intent cchooseAnExistingFile() {
		return null;
	}

	public static Task<Void> saveInFile(Executor executor, ContentResolver contentResolver, Uri uri, byte[] content) {
		return null;
	}

	public static Task<byte[]> readFile(Executor executor, ContentResolver contentResolver, Uri uri) {
		return null;
	}

	public static Task<String> createFile(Drive drive, Executor executor, String title, byte[] content) {
		return null;
	}

	public static Task<FileList> queryFiles(Drive drive, Executor executor) {
		return null;
	}

	public static Task<byte[]> readFile(Drive drive, Executor executor, String fileId) {
		return null;
	}
}
