/*
 * Static helpers that build document-picker intents and wrap each blocking file operation in a
 * Task run on the caller's executor. The picker intents yield a Uri that saveInFile or
 * readFile(ContentResolver) then use, while the Drive methods need an already authorised Drive
 * client. Any exception inside a callable fails the returned Task instead of being thrown to the
 * caller.
 */
package com.galdavia.af;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Backup files: the system's document picker for local files, and files this app creates on Google Drive
 * (application/zip, the type restore lists). Every read and write runs on the given executor as a Task.
 */
public class BackupRestoreServiceHelper {

	public static Intent chooseANewFile(String fileName) {
		// Starting this for a result yields the Uri of a document the user named, which saveInFile
		// then writes.
		return new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/plain")
				.putExtra(Intent.EXTRA_TITLE, fileName);
	}

	public static Intent cchooseAnExistingFile() {
		return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/plain");
	}

	public static Task<Void> saveInFile(Executor executor, final ContentResolver contentResolver, final Uri uri, final byte[] content) {
		return Tasks.call(executor, new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// try-with-resources closes the stream even when the write throws, and the
				// exception then fails the Task.
				try (OutputStream out = contentResolver.openOutputStream(uri)) {
					out.write(content);
				}
				return null;
			}
		});
	}

	public static Task<byte[]> readFile(Executor executor, final ContentResolver contentResolver, final Uri uri) {
		return Tasks.call(executor, new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				try (InputStream in = contentResolver.openInputStream(uri)) {
					// Reads the whole stream into memory at once.
					return ByteStreams.toByteArray(in);
				}
			}
		});
	}

	public static Task<String> createFile(final Drive drive, Executor executor, final String title, final byte[] content) {
		return Tasks.call(executor, new Callable<String>() {
			@Override
			public String call() throws Exception {
				File metadata = new File().setName(title).setMimeType("application/zip");
				// The task's result is the id Drive gives the new file, which readFile(Drive, ...)
				// takes later.
				return drive.files().create(metadata, new ByteArrayContent("application/zip", content)).execute().getId();
			}
		});
	}

	public static Task<FileList> queryFiles(final Drive drive, Executor executor) {
		return Tasks.call(executor, new Callable<FileList>() {
			@Override
			public FileList call() throws Exception {
				// No filter or fields are set on this request, so the result is whatever list the
				// service returns for this client.
				return drive.files().list().execute();
			}
		});
	}

	public static Task<byte[]> readFile(final Drive drive, Executor executor, final String fileId) {
		return Tasks.call(executor, new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				try (InputStream in = drive.files().get(fileId).executeMediaAsInputStream()) {
					return ByteStreams.toByteArray(in);
				}
			}
		});
	}
}
