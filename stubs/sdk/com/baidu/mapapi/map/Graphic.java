/*
 * Stand-in for Graphic of the Baidu Map SDK v2: a geometry with its symbol.
 */
package com.baidu.mapapi.map;

public class Graphic {
	final Geometry geometry;
	final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}
}
