/*
 * Ternary search tree keyed by char arrays, holding the shared root, the node links and the
 * key-agnostic operations; subclasses add a typed value field, insertion and value collection.
 * Lookups walk from root by comparing one char per step, delete clears a node's end-of-key flag,
 * and key listing walks the whole tree depth-first while rebuilding each key.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.Iterator;
import java.util.function.Predicate;

import shz.core.queue.a.CArrayQueue;
import shz.core.queue.l.LLinkedQueue;

/**
 * Ternary Search Tree(TST)
 * - Storage structure: Ternary Search Tree
 * - Storage range: char[] -> T
 */
public abstract class TST<T extends TST.Node<T>> {

    /**
     * Ternary Search Tree(TST) node
     */
    protected abstract static class Node<T extends Node<T>> {

        /**
         * The character of this node
         */
        public char c;

        /**
         * The left node
         */
        public T left;

        /**
         * The middle node
         */
        public T mid;

        /**
         * The right node
         */
        public T right;

        /**
         * Whether a key ends at this node
         */
        public boolean leaf;

        protected Node(char ch) {
            this.c = ch;
        }
    }

    /**
     * The root node
     */
    protected T root;

    protected TST() {
    }

    /**
     * Smaller chars go left and larger go right at the same depth; a match moves to mid at depth+1
     * until depth reaches end. E.g. after put("cat") then put("cup"), finding "cu" matches 'c',
     * takes mid to 'a', then goes right to 'u'. A null link yields null.
     */
    protected final T get(T node, char[] word, int depth, int end) {
        if (node == null) {
            return null;
        } else if (word[depth] < node.c) {
            return get(node.left, word, depth, end);
        } else if (word[depth] > node.c) {
            return get(node.right, word, depth, end);
        } else if (depth < end) {
            return get(node.mid, word, depth + 1, end);
        } else {
            return node;
        }
    }

    /**
     * end is the last index, so this returns the node of the word's last char even when no key
     * ends there; callers check leaf.
     */
    protected final T get(T node, char[] word, int depth) {
        return get(node, word, depth, word.length - 1);
    }

    /**
     * Delete a key
     *
     * @param word the key
     */
    public final void delete(char[] word) {
        // For words of two or more chars, parent is the node of the first length-1 chars, and the
        // last char is then searched from parent.mid.
        T parent = word.length > 1 ? get(root, word, 0, word.length - 2) : null;
        T node = word.length > 1 ? (parent == null ? null : get(parent.mid, word, word.length - 1)) : get(root, word, 0);
        if (node == null) return;
        // Clearing leaf alone hides the key while keeping nodes that longer keys sharing this
        // prefix still use.
        node.leaf = false;
        // Prune the node when it is the direct middle child and has no children
        if (parent != null && parent.mid == node && node.left == null && node.mid == null && node.right == null) {
            parent.mid = null;
        }
    }

    /**
     * A max of zero or less means no limit.
     */
    protected final Iterable<char[]> getChars0(Predicate<T> predicate, int max) {
        LLinkedQueue<char[]> queue = LLinkedQueue.of();
        CArrayQueue word = CArrayQueue.of(16);
        getChars0(queue, word, root, predicate, max);
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    /**
     * word holds the chars of the mid links taken above node; left and right moves add none, so a
     * key is word plus node.c. Because max is checked on entry and each call adds at most one key,
     * the queue never exceeds max.
     */
    private void getChars0(LLinkedQueue<char[]> queue, CArrayQueue word, T node, Predicate<T> predicate, int max) {
        if (node == null || (max > 0 && queue.size() >= max)) return;
        if (node.leaf && predicate.test(node)) {
            int i = 0;
            char[] ch = new char[word.size() + 1];
            Iterator<Character> it = word.iterator();
            while (it.hasNext())
                ch[i++] = it.next();
            ch[i] = node.c;
            queue.offer(ch);
        }
        if (node.left != null)
            getChars0(queue, word, node.left, predicate, max);
        if (node.mid != null) {
            // removeTail after the recursion restores the buffer before the right subtree is
            // visited.
            word.offer(node.c);
            getChars0(queue, word, node.mid, predicate, max);
            word.removeTail();
        }
        if (node.right != null) {
            getChars0(queue, word, node.right, predicate, max);
        }
    }
}
