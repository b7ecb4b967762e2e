/*
 * Class implementing no interface, placed in a scan subpackage as test data.
 */
package shz.core.scan.b;

public class Plain {
}
