package shz.core.node;

/**
 * 单向链表节点
 *
 * @param <T> 节点类型(自身)
 */
public abstract class SNode<T extends SNode<T>> {
    /**
     * 下一个节点
     */
    protected T next;

    /**
     * @return 下一个节点 - 末尾为null
     */
    public T next() {
        return next;
    }

    /**
     * @param next 下一个节点
     */
    public void next(T next) {
        this.next = next;
    }
}
