/*
 * Marker interface with abstract and concrete implementations, used as class-scan test data.
 */
package shz.core.scan;

/**
 * 类扫描的测试数据
 */
public interface Shape {
}

abstract class Base implements Shape {
}

class Circle extends Base {
}
