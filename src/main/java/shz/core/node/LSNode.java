/*
 * Singly linked node holding a mutable value of type E, with the next link inherited from SNode;
 * instances come only from of.
 */
package shz.core.node;

/**
 * Object值的单向链表节点
 */
public final class LSNode<E> extends SNode<LSNode<E>> {
    /**
     * 值
     */
    public E val;

    private LSNode(E val) {
        this.val = val;
    }

    /**
     * 创建节点
     */
    public static <E> LSNode<E> of(E val) {
        return new LSNode<>(val);
    }
}
