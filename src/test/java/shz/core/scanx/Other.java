/*
 * Shape implementation whose package shares the scan name prefix but lies outside shz.core.scan.
 */
package shz.core.scanx;

import shz.core.scan.Shape;

public class Other implements Shape {
}
