/*
 * Holds the root and node shape of a left-leaning red-black tree, with no locking. Subclasses
 * supply key extraction and all operations.
 */
package shz.core.st.bst;

/**
 * 左倾红黑查找二叉树基类
 *
 * @param <K> 键类型
 * @param <T> 树结点
 */
public abstract class RedBlackBST<K, T extends RedBlackBST.Node<T>> {
    protected abstract static class Node<T extends Node<T>> {
        public T left, right;
        public boolean red;
        public int size;

        protected Node(boolean red) {
            this.red = red;
            this.size = 1;
        }
    }

    protected T root;

    protected RedBlackBST(T root) {
        this.root = root;
    }

    protected abstract K key(T h);

    /**
     * A null subtree counts as size 0.
     */
    protected final int size(T h) {
        return h == null ? 0 : h.size;
    }
}
