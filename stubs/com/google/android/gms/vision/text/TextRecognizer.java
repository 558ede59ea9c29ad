// Stand-in for com.google.android.gms.vision.text.TextRecognizer (play-services-vision), whose recognition needs
// Google Play services on the device: this one hands the frame to Debian's tesseract (eng+afr) and builds
// TextBlock > Line > Element from the block (2), line (4) and word (5) rows of its TSV output, with their boxes.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer extends Detector<TextBlock> {

	public static class Builder {
		public Builder(Context context) {
		}

		public TextRecognizer build() {
			return new TextRecognizer();
		}
	}

	/**
	 * Operational only when running tesseract --version exits with 0; the library instead reports
	 * whether its on-device recognizer is ready.
	 */
	public boolean isOperational() {
		try {
			return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public SparseArray<TextBlock> detect(Frame frame) {
		File png = null;
		try {
			png = File.createTempFile("frame", ".png");
			FileOutputStream out = new FileOutputStream(png);
			frame.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng+afr", "tsv")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			List<TextBlock> blocks = new ArrayList<>();
			Text line = null;
			String row;
			// columns: level page block par line word left top width height conf text
			while ((row = reader.readLine()) != null) {
				String[] c = row.split("\t");
				if (c.length < 10 || !c[0].matches("[245]")) {
					continue;
				}
				int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
				Text text = c[0].equals("2") ? new TextBlock() : c[0].equals("4") ? new Line() : new Element();
				text.boundingBox = new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9]));
				if (text instanceof TextBlock) {
					blocks.add((TextBlock) text);
				} else if (text instanceof Line) {
					blocks.get(blocks.size() - 1).components.add(text);
					line = text;
				} else if (c.length > 11 && c[11].trim().length() > 0) {
					text.value = c[11].trim();
					line.components.add(text);
				}
			}
			process.waitFor();
			SparseArray<TextBlock> result = new SparseArray<>();
			for (TextBlock block : blocks) {
				block.components.removeIf(l -> l.components.isEmpty());
				for (Text l : block.components) {
					l.value = join(l.components, " ");
				}
				block.value = join(block.components, "\n");
				if (!block.components.isEmpty()) {
					result.put(result.size(), block);
				}
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (png != null) {
				png.delete();
			}
		}
	}

	public static String join(List<Text> texts, String separator) {
		StringBuilder joined = new StringBuilder();
		for (Text text : texts) {
			joined.append(joined.length() > 0 ? separator : "").append(text.value);
		}
		return joined.toString();
	}
}
