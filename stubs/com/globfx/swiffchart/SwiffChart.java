/*
 * Replacement for the GlobFX Swiff Chart Generator (com.globfx.swiffchart), which no public
 * registry serves. Only what com.gallarel.swf.SwiffCharts calls. It draws a plain bar chart
 * (title, axis titles, one bar colour per series, legend) with java.awt and writes it as a JPG
 * under the document root; it cannot write Flash (SWF) output and does not read the style files
 * beyond checking that they exist.
 */
package com.globfx.swiffchart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SwiffChart {

	/** Folder under the document root that receives the images. */
	private static final String OUTPUT_FOLDER = "swiffchart";

	private static final Color[] COLORS = { new Color(0x4572A7), new Color(0xAA4643), new Color(0x89A54E),
			new Color(0x80699B), new Color(0x3D96AE), new Color(0xDB843D) };

	private String documentRoot = ".";
	private String[] categories = new String[0];
	private final TreeMap<Integer, String> captions = new TreeMap<Integer, String>();
	private final TreeMap<Integer, double[]> values = new TreeMap<Integer, double[]>();
	private String title = "";
	private final String[] axisTitles = { "", "" };
	private double width = 400;
	private double height = 300;
	private String format = "JPG";
	private int jpgQuality = 80;
	/** The image drawn for the current settings; every setter drops it. */
	private String location = null;

	public SwiffChart() {
	}

	public void SetServletInfo(HttpServletRequest request, HttpServletResponse response) {
		// the image is written to a file; the request and response are not needed
	}

	public void SetDocumentRoot(String path) {
		location = null;
		this.documentRoot = path;
	}

	public void SetCategoriesFromArray(Object[] array) {
		location = null;
		categories = new String[array == null ? 0 : array.length];
		for (int ii = 0; ii < categories.length; ii++)
			categories[ii] = array[ii] == null ? "" : array[ii].toString();
	}

	public void SetSeriesCaption(int series, String caption) {
		location = null;
		captions.put(series, caption);
	}

	/** Values separated by ';' or ','; a value that is not a number counts as 0. */
	public void SetSeriesValuesFromString(int series, String text) {
		location = null;
		String[] parts = text == null || text.trim().length() == 0 ? new String[0] : text.split("[;,]");
		double[] numbers = new double[parts.length];
		for (int ii = 0; ii < parts.length; ii++) {
			try {
				numbers[ii] = Double.parseDouble(parts[ii].trim());
			} catch (NumberFormatException error) {
				numbers[ii] = 0;
			}
		}
		values.put(series, numbers);
	}

	public void SetTitle(String title) {
		location = null;
		this.title = title == null ? "" : title;
	}

	/** Axis 0 is the category (X) axis, 1 the value (Y) axis. */
	public void SetAxisTitle(int axis, String title) {
		location = null;
		axisTitles[axis] = title == null ? "" : title;
	}

	public void LoadStyle(String path) throws IOException {
		location = null;
		if (!new File(path).isFile())
			throw new IOException("Style file not found: " + path);
	}

	public void SetWidth(double width) {
		location = null;
		this.width = width;
	}

	public void SetHeight(double height) {
		location = null;
		this.height = height;
	}

	public void SetLooping(boolean looping) {
		location = null;
		// only animated (SWF) output loops
	}

	public void SetOutputFormat(String format) {
		location = null;
		this.format = format;
	}

	public void SetJPGQuality(int quality) {
		location = null;
		this.jpgQuality = quality;
	}

	/**
	 * Draws the chart into a new file and returns its location below the document root, starting
	 * with "/"; asked again with unchanged settings it returns the same location.
	 */
	public String GetOutputLocation() throws IOException {
		if (location != null)
			return location;
		if (!"JPG".equalsIgnoreCase(format))
			throw new IOException("Output format " + format + " is not supported; only JPG can be drawn");

		File folder = new File(documentRoot, OUTPUT_FOLDER);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot create " + folder.getPath());
		File file = File.createTempFile("chart", ".jpg", folder);

		writeJpg(draw(), file);
		location = "/" + OUTPUT_FOLDER + "/" + file.getName();
		return location;
	}

	private BufferedImage draw() {
		int w = Math.max(1, (int) width);
		int h = Math.max(1, (int) height);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.min(12, h / 20))));
		FontMetrics fm = g.getFontMetrics();
		int line = fm.getHeight();

		List<double[]> series = new ArrayList<double[]>(values.values());
		int count = categories.length;
		double max = 0, min = 0;
		for (double[] numbers : series) {
			count = Math.max(count, numbers.length);
			for (double number : numbers) {
				max = Math.max(max, number);
				min = Math.min(min, number);
			}
		}
		if (max == min)
			max = min + 1;

		g.setColor(Color.BLACK);
		g.drawString(title, (w - fm.stringWidth(title)) / 2, line);

		int left = line * 2 + fm.stringWidth(format(max)), right = w - line;
		int top = line * 2, bottom = h - line * 3 - (series.size() > 0 ? line : 0);
		if (right > left && bottom > top) {
			int zero = bottom - (int) ((0 - min) / (max - min) * (bottom - top));
			g.drawLine(left, top, left, bottom);
			g.drawLine(left, zero, right, zero);
			g.drawString(format(max), left - fm.stringWidth(format(max)) - 2, top + fm.getAscent() / 2);
			g.drawString(format(min), left - fm.stringWidth(format(min)) - 2, bottom);

			double slot = count == 0 ? 0 : (double) (right - left) / count;
			double bar = series.isEmpty() ? 0 : slot * 0.8 / series.size();
			for (int s = 0; s < series.size(); s++) {
				g.setColor(COLORS[s % COLORS.length]);
				double[] numbers = series.get(s);
				for (int c = 0; c < numbers.length; c++) {
					int x = left + (int) (c * slot + slot * 0.1 + s * bar);
					int y = bottom - (int) ((numbers[c] - min) / (max - min) * (bottom - top));
					g.fillRect(x, Math.min(y, zero), Math.max(1, (int) bar), Math.abs(zero - y));
				}
			}
			g.setColor(Color.BLACK);
			for (int c = 0; c < categories.length; c++) {
				int x = left + (int) (c * slot + slot / 2) - fm.stringWidth(categories[c]) / 2;
				g.drawString(categories[c], x, bottom + line);
			}
		}
		g.drawString(axisTitles[0], (w - fm.stringWidth(axisTitles[0])) / 2, h - line - (series.size() > 0 ? line : 0) + fm.getAscent() / 2);
		g.drawString(axisTitles[1], 2, line * 2 - 2);

		int x = left;
		int s = 0;
		for (Integer key : values.keySet()) {
			String caption = captions.containsKey(key) ? captions.get(key) : "";
			g.setColor(COLORS[s++ % COLORS.length]);
			g.fillRect(x, h - line, line / 2, line / 2);
			g.setColor(Color.BLACK);
			g.drawString(caption, x + line, h - line / 2);
			x += line * 2 + fm.stringWidth(caption);
		}
		g.dispose();
		return image;
	}

	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private void writeJpg(BufferedImage image, File file) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(0, Math.min(100, jpgQuality)) / 100f);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
		}
	}
}
