/*
 * Stand-in for XCL-Charts' XEnum (a chart library no registry serves; SplineChart01View names it
 * unqualified, so it sits in that package): the enumerations SplineChart01View sets.
 */
package com.rentezo.chartutil;

public class XEnum {

	public enum LineStyle { SOLID, DASH }

	public enum DotStyle { HIDE, DOT }

	public enum DyLineStyle { Vertical }

	public enum CrurveLineStyle { BEELINE }

	public enum PanMode { HORIZONTAL }
}
