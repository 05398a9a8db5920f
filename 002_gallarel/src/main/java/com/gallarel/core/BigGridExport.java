package com.gallarel.core;

import com.gallarel.common.CLoger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 대용량 엑셀(xlsx) 내보내기.
 * 스타일만 가진 통합문서(템플릿)를 먼저 저장하고, 시트 XML 은 SpreadsheetWriter 로 임시파일에 직접 쓴 뒤,
 * substitute 로 템플릿의 시트 항목을 임시파일로 바꿔 최종 파일을 만든다.
 */
public class BigGridExport {

	private static CLoger cloger = new CLoger();

	private static final Pattern XML_ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']+)[\"']");

	/**
	 * 기본 스타일 생성 (header, _c_header, _c_int, _c_date)
	 */
	public static Map<String, XSSFCellStyle> createStyles(XSSFWorkbook wb) {
		Map<String, XSSFCellStyle> styles = createStyles(wb, null);
		styles.put("header", styles.get("_c_header"));
		return styles;
	}

	/**
	 * 스타일 생성.
	 * _c_header : 머리글, _c_int : 정수 천단위 형식, _c_date : 일자(문자) 가운데 정렬,
	 * typeMap 의 컬럼별 숫자 형식 (형식 문자열의 '|' 앞부분) : 키 = 컬럼명,
	 * 키 + "_0" = 소수부를 뺀 형식 (소수점이 없는 값용).
	 *
	 * @param wb      통합문서
	 * @param typeMap 컬럼명 - 숫자 형식
	 */
	public static Map<String, XSSFCellStyle> createStyles(XSSFWorkbook wb, Map<String, String> typeMap) {
		Map<String, XSSFCellStyle> styles = new HashMap<String, XSSFCellStyle>();
		XSSFDataFormat fmt = wb.createDataFormat();

		XSSFCellStyle style = wb.createCellStyle();
		XSSFFont headerFont = wb.createFont();
		headerFont.setBold(true);
		style.setFont(headerFont);
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		setBorder(style);
		styles.put("_c_header", style);

		style = wb.createCellStyle();
		style.setDataFormat(fmt.getFormat("#,##0"));
		styles.put("_c_int", style);

		style = wb.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		styles.put("_c_date", style);

		if (typeMap != null) {
			for (Map.Entry<String, String> entry : typeMap.entrySet()) {
				String format = entry.getValue();
				if (format == null) continue;
				if (format.indexOf("|") > -1) {
					format = format.substring(0, format.indexOf("|"));
				}
				if (format.trim().length() == 0) continue;

				style = wb.createCellStyle();
				style.setDataFormat(fmt.getFormat(format));
				styles.put(entry.getKey(), style);

				String intFormat = format.lastIndexOf(".") > -1 ? format.substring(0, format.lastIndexOf(".")) : format;
				if (intFormat.length() == 0) intFormat = "0";
				style = wb.createCellStyle();
				style.setDataFormat(fmt.getFormat(intFormat));
				styles.put(entry.getKey() + "_0", style);
			}
		}
		return styles;
	}

	private static void setBorder(XSSFCellStyle style) {
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
	}

	/**
	 * 템플릿 xlsx 의 시트 항목을 임시 시트 XML 파일로 바꿔 out 에 쓴다. 시트 XML 은 UTF-8 로 저장한다.
	 *
	 * @param zipfile 템플릿 xlsx (앞에 BOM 등이 붙어 있어도 된다)
	 * @param sheets  항목명(xl/worksheets/sheetN.xml) - 시트 XML 파일
	 * @param out     결과 출력 (닫지 않는다)
	 * @param charset 시트 XML 에 인코딩 선언이 없을 때의 문자셋
	 */
	public static void substitute(File zipfile, Map<String, File> sheets, OutputStream out, String charset) throws IOException {
		ZipFile zip = new ZipFile(zipfile);
		try {
			ZipOutputStream zos = new ZipOutputStream(out);

			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				if (!sheets.containsKey(ze.getName())) {
					zos.putNextEntry(new ZipEntry(ze.getName()));
					InputStream is = zip.getInputStream(ze);
					try {
						copyStream(is, zos);
					} finally {
						is.close();
					}
					zos.closeEntry();
				}
			}

			for (Map.Entry<String, File> entry : sheets.entrySet()) {
				zos.putNextEntry(new ZipEntry(entry.getKey()));
				copySheet(entry.getValue(), zos, charset);
				zos.closeEntry();
			}

			zos.finish();
			zos.flush();
		} finally {
			zip.close();
		}
	}

	/**
	 * 시트 XML 을 선언된 인코딩으로 읽어 UTF-8 로 쓴다.
	 */
	private static void copySheet(File sheet, OutputStream os, String charset) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sheet));
		try {
			byte[] head = new byte[512];
			bis.mark(head.length);
			int n = bis.read(head);
			bis.reset();

			String decl = n > 0 ? new String(head, 0, n, "ISO-8859-1") : "";
			String enc = charset;
			int declEnd = -1;
			if (decl.startsWith("<?xml")) {
				declEnd = decl.indexOf("?>");
				if (declEnd > -1) {
					Matcher m = XML_ENCODING.matcher(decl.substring(0, declEnd));
					if (m.find()) enc = m.group(1);
				}
			}
			if (enc == null || !Charset.isSupported(enc)) enc = "UTF-8";

			Reader reader = new InputStreamReader(bis, enc);
			Writer writer = new OutputStreamWriter(os, "UTF-8");

			if (declEnd > -1) {
				// 기존 선언을 건너뛰고 UTF-8 선언으로 바꾼다
				int ch;
				StringBuilder sb = new StringBuilder();
				while ((ch = reader.read()) != -1) {
					sb.append((char) ch);
					if (sb.length() >= 2 && sb.charAt(sb.length() - 2) == '?' && sb.charAt(sb.length() - 1) == '>') break;
				}
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			}

			char[] buf = new char[8192];
			int len;
			while ((len = reader.read(buf)) != -1) {
				writer.write(buf, 0, len);
			}
			writer.flush();
		} finally {
			bis.close();
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] chunk = new byte[8192];
		int count;
		while ((count = in.read(chunk)) >= 0) {
			out.write(chunk, 0, count);
		}
	}

	/**
	 * 시트 XML(SpreadsheetML) 을 직접 쓰는 Writer.
	 * 문자 값은 XML 로 이스케이프된 값이 와도 되고 아니어도 된다 (이미 엔티티인 '&amp;..;' 는 그대로 둔다).
	 */
	public static class SpreadsheetWriter {
		private final Writer _out;
		private int _rownum;

		public SpreadsheetWriter(Writer out) {
			_out = out;
		}

		/**
		 * 시트 시작. 선언하는 인코딩은 Writer 의 실제 인코딩 (알 수 없으면 charset)
		 */
		public void beginSheet(String charset) throws IOException {
			String enc = charset;
			if (_out instanceof OutputStreamWriter) {
				enc = Charset.forName(((OutputStreamWriter) _out).getEncoding()).name();
			}
			if (enc == null || enc.length() == 0) enc = "UTF-8";
			_out.write("<?xml version=\"1.0\" encoding=\"" + enc + "\"?>"
					+ "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
			_out.write("<sheetData>\n");
		}

		/** sheetData 끝 */
		public void endDataSheet() throws IOException {
			_out.write("</sheetData>");
		}

		/** 시트 끝 */
		public void endWorkSheet() throws IOException {
			_out.write("</worksheet>");
			_out.flush();
		}

		/**
		 * @param rownum 0 부터 시작하는 행 번호
		 */
		public void insertRow(int rownum) throws IOException {
			_out.write("<row r=\"" + (rownum + 1) + "\">\n");
			this._rownum = rownum;
		}

		public void endRow() throws IOException {
			_out.write("</row>\n");
		}

		public void createCell(int columnIndex, String value, int styleIndex) throws IOException {
			String ref = new CellReference(_rownum, columnIndex).formatAsString();
			_out.write("<c r=\"" + ref + "\" t=\"inlineStr\"");
			if (styleIndex != -1) _out.write(" s=\"" + styleIndex + "\"");
			_out.write(">");
			_out.write("<is><t xml:space=\"preserve\">" + xmlText(value) + "</t></is>");
			_out.write("</c>");
		}

		public void createCell(int columnIndex, String value) throws IOException {
			createCell(columnIndex, value, -1);
		}

		public void createCell(int columnIndex, double value, int styleIndex) throws IOException {
			String ref = new CellReference(_rownum, columnIndex).formatAsString();
			_out.write("<c r=\"" + ref + "\" t=\"n\"");
			if (styleIndex != -1) _out.write(" s=\"" + styleIndex + "\"");
			_out.write(">");
			_out.write("<v>" + value + "</v>");
			_out.write("</c>");
		}

		public void createCell(int columnIndex, double value) throws IOException {
			createCell(columnIndex, value, -1);
		}

		/**
		 * 병합 영역에 가려지는 빈 셀 (스타일만 가진다)
		 */
		public void createMergeCell(int columnIndex, int styleIndex) throws IOException {
			String ref = new CellReference(_rownum, columnIndex).formatAsString();
			_out.write("<c r=\"" + ref + "\"");
			if (styleIndex != -1) _out.write(" s=\"" + styleIndex + "\"");
			_out.write("/>");
		}

		/**
		 * @param count 병합 영역 수
		 */
		public void beginMerge(int count) throws IOException {
			_out.write("<mergeCells count=\"" + count + "\">");
		}

		/**
		 * 병합 영역 (0 부터 시작하는 행/열 번호)
		 */
		public void cellMerge(int firstRow, int lastRow, int firstCol, int lastCol) throws IOException {
			String from = new CellReference(firstRow, firstCol).formatAsString();
			String to = new CellReference(lastRow, lastCol).formatAsString();
			_out.write("<mergeCell ref=\"" + from + ":" + to + "\"/>");
		}

		public void endMerge() throws IOException {
			_out.write("</mergeCells>");
		}

		/**
		 * XML 문자 내용으로 쓸 수 있게 바꾼다. 이미 엔티티인 '&amp;..;' 는 그대로 두고,
		 * XML 에 쓸 수 없는 제어문자는 뺀다.
		 */
		private static String xmlText(String value) {
			if (value == null) return "";
			StringBuilder sb = new StringBuilder(value.length() + 16);
			int len = value.length();
			for (int ii = 0; ii < len; ii++) {
				char c = value.charAt(ii);
				switch (c) {
					case '<':
						sb.append("&lt;");
						break;
					case '>':
						sb.append("&gt;");
						break;
					case '&':
						if (isEntity(value, ii)) sb.append(c);
						else sb.append("&amp;");
						break;
					default:
						if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') break;
						if (c == 0xFFFE || c == 0xFFFF) break;
						sb.append(c);
				}
			}
			return sb.toString();
		}

		private static boolean isEntity(String value, int pos) {
			int end = value.indexOf(';', pos);
			if (end < 0 || end - pos > 10) return false;
			return value.substring(pos, end + 1).matches("&(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);");
		}
	}
}
