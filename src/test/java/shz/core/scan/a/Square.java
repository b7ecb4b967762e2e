/*
 * Public Shape implementation in a subpackage of scan, used as scan test data.
 */
package shz.core.scan.a;

import shz.core.scan.Shape;

public class Square implements Shape {
}
