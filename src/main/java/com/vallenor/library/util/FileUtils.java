package com.vallenor.library.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Files picked or made for upload. */
public final class FileUtils {

	private FileUtils() {}

	/** The path of the file the address names; content is first copied into the cache, with the extension of the type the content resolver gives where its last segment has none. Null if it cannot be read. */
	@Nullable public static String
	getPath(@NonNull Context context, @NonNull Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		final String name = String.valueOf(uri.getLastPathSegment());
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
			final File copy = new File(context.getCacheDir(), extension == null || name.contains(".") ? name : name + "." + extension);
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return copy.getPath();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** The MIME type the file's extension tells, else the one its first bytes show, or "application/octet-stream". */
	@NonNull public static String
	getMimeType(@NonNull File file) {
		final String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		if (type == null)
			try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
				type = URLConnection.guessContentTypeFromStream(in);
			} catch (IOException e) {
				// unreadable: no type
			}
		return type != null ? type : "application/octet-stream";
	}
}
