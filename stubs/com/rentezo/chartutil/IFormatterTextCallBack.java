/*
 * Stand-in for XCL-Charts' IFormatterTextCallBack (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): formats the label text of a data point.
 */
package com.rentezo.chartutil;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
