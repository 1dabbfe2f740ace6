/*
 * Breaks text into width-limited lines for drawing with an Android Paint. It measures each growing
 * line and, on overflow, chooses a break by a fixed order of rules: explicit newlines, a space or
 * hyphen inside Latin words, then keeping closing punctuation off line starts and opening brackets
 * off line ends. When text is left over after the line limit, the last line is shortened until it
 * fits with an ellipsis appended. isTruncated looks for that marker, and ellipsize applies the
 * same shortening to a single line.
 */
package com.calravan.ytb.share.coursePoster;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class CoursePosterTextUtils {
	/**
	 * Characters that must not begin a line; when one overflows, the preceding character moves
	 * down with it.
	 */
	private static final String NO_LINE_START = "，。、；：？！）】》」』…·%,.;:?!)]}>";
	/**
	 * Opening brackets that must not end a line; they are carried to the next line.
	 */
	private static final String NO_LINE_END = "（【《「『([{<";
	private static final String ELLIPSIS = "…";

	private CoursePosterTextUtils() {
	}

	public static List<String> wrap(CharSequence source, Paint paint, float maxWidthPx, int maxLines) {
		return wrap(source, paint, maxWidthPx, maxLines, false);
	}

	public static List<String> wrap(CharSequence source, Paint paint, float maxWidthPx, int maxLines, boolean latinHyphenation) {
		List<String> lines = new ArrayList<String>();
		if (source == null || maxLines <= 0 || maxWidthPx <= 0f) {
			return lines;
		}
		// Carriage returns are dropped so "\r\n" counts as one break, and trimming removes leading
		// and trailing blank lines.
		String text = source.toString().replace("\r", "").trim();
		if (text.length() == 0) {
			return lines;
		}
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				lines.add(current.toString());
				current.setLength(0);
				// On reaching the limit at a newline, everything after it stays in current so the
				// ellipsis step below still runs.
				if (lines.size() >= maxLines) {
					current.append(text.substring(i + 1));
					break;
				}
				continue;
			}
			String candidate = current.toString() + ch;
			// An empty line always takes the character, so a glyph wider than maxWidthPx still
			// gets a line of its own.
			if (paint.measureText(candidate) <= maxWidthPx || current.length() == 0) {
				current.append(ch);
				continue;
			}

			if (latinHyphenation && current.length() > 1
					&& isLatin(ch)
					&& isLatin(current.charAt(current.length() - 1))) {
				int split = -1;
				// The scan stops at j = 1, so a space or hyphen at index 0 never splits; e.g.
				// "hello wor" plus an overflowing "l" gives the line "hello" and the carry "worl".
				for (int j = current.length() - 1; j > 0; j--) {
					char prev = current.charAt(j);
					if (prev == ' ' || prev == '-') {
						split = j;
						break;
					}
				}
				if (split > 0) {
					// A hyphen stays at the end of the broken line; a space is dropped.
					String line = current.charAt(split) == '-' ? current.substring(0, split + 1) : current.substring(0, split).trim();
					lines.add(line);
					String carry = current.substring(split + 1);
					current.setLength(0);
					current.append(carry).append(ch);
					if (lines.size() >= maxLines) {
						break;
					}
					continue;
				}
			}

			// This needs at least two characters so that moving one still leaves a line; e.g. "ab"
			// followed by an overflowing "。" gives the line "a", and the next line starts "b。".
			if (NO_LINE_START.indexOf(ch) >= 0 && current.length() > 1) {
				char tail = current.charAt(current.length() - 1);
				current.setLength(current.length() - 1);
				lines.add(current.toString());
				current.setLength(0);
				current.append(tail).append(ch);
				if (lines.size() >= maxLines) {
					break;
				}
				continue;
			}

			// An opening bracket at the end of the line moves down together with the overflowing
			// character.
			if (current.length() > 0 && NO_LINE_END.indexOf(current.charAt(current.length() - 1)) >= 0) {
				char tail = current.charAt(current.length() - 1);
				current.setLength(current.length() - 1);
				lines.add(current.toString());
				current.setLength(0);
				current.append(tail).append(ch);
			} else {
				lines.add(current.toString());
				current.setLength(0);
				current.append(ch);
			}
			if (lines.size() >= maxLines) {
				break;
			}
		}
		// After this, current is non-empty only when text was left over, and that triggers the
		// ellipsis.
		if (lines.size() < maxLines && current.length() > 0) {
			lines.add(current.toString());
			current.setLength(0);
		}
		if (current.length() > 0 && !lines.isEmpty()) {
			String last = lines.get(lines.size() - 1);
			// Trims one character at a time; if nothing fits, the line becomes just the ellipsis.
			while (last.length() > 0 && paint.measureText(last + ELLIPSIS) > maxWidthPx) {
				last = last.substring(0, last.length() - 1);
			}
			lines.set(lines.size() - 1, last + ELLIPSIS);
		}
		return lines;
	}

	public static String ellipsize(CharSequence source, Paint paint, float maxWidthPx) {
		if (source == null) {
			return "";
		}
		String text = source.toString();
		if (paint.measureText(text) <= maxWidthPx) {
			return text;
		}
		int end = text.length();
		// Keeps at least one character even when it plus the ellipsis overflows; null input gives
		// an empty string.
		while (end > 1 && paint.measureText(text.substring(0, end) + ELLIPSIS) > maxWidthPx) {
			end--;
		}
		return text.substring(0, end) + ELLIPSIS;
	}

	/**
	 * Reports truncation by searching every line for the ellipsis character, so an ellipsis
	 * already present in the source text counts too.
	 */
	public static boolean isTruncated(List<String> lines) {
		if (lines == null) {
			return false;
		}
		for (String line : lines) {
			if (line != null && line.contains(ELLIPSIS)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only ASCII letters, digits, apostrophes and hyphens count, so hyphenation breaks never apply
	 * to non-ASCII scripts.
	 */
	private static boolean isLatin(char c) {
		return c < 128 && (Character.isLetterOrDigit(c) || c == '\'' || c == '-');
	}
}
