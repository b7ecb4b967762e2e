/*
 * Singly linked node holding a mutable double, with the next link inherited from SNode; instances
 * are created only through of.
 */
package shz.core.node;

/**
 * double值的单向链表节点
 */
public final class DSNode extends SNode<DSNode> {
    /**
     * 值
     */
    public double val;

    private DSNode(double val) {
        this.val = val;
    }

    /**
     * 创建节点
     */
    public static DSNode of(double val) {
        return new DSNode(val);
    }
}
