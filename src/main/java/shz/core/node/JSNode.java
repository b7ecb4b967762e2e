/*
 * Singly linked node holding a mutable long, with the next link inherited from SNode; instances
 * come only from of.
 */
package shz.core.node;

/**
 * long值的单向链表节点
 */
public final class JSNode extends SNode<JSNode> {
    /**
     * 值
     */
    public long val;

    private JSNode(long val) {
        this.val = val;
    }

    /**
     * 创建节点
     */
    public static JSNode of(long val) {
        return new JSNode(val);
    }
}
