/*
 * Stand-in for MKPoiResult of the Baidu Map SDK v2: only a parameter type of MKSearchListener here;
 * MKSearch never produces one.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
