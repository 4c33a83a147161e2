/*
 * Stand-in for Symbol of the Baidu Map SDK v2: keeps the colour that a surface or line is drawn
 * in (widths and styles are not drawn).
 */
package com.baidu.mapapi.map;

public class Symbol {
	private Color color;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setSurface(Color color, int status, int lineWidth) {
		this.color = color;
	}

	public void setLineSymbol(Color color, int lineWidth) {
		this.color = color;
	}

	/** The colour as an opaque ARGB int; black when none was set. */
	int color() {
		// Alpha is dropped here, so every colour comes out opaque, even though Symbol.Color
		// carries an alpha field.
		return color == null ? 0xFF000000 : 0xFF000000 | color.red << 16 | color.green << 8 | color.blue;
	}
}
