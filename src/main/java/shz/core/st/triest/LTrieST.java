/*
 * Generic trie symbol table that stores values of type E under keys over the alphabet given to of.
 * put builds or follows one node per key character and marks the last node as a leaf that holds
 * the value. get, getByPrefix and getAll read values back through TrieST's path lookup and a stack
 * walk. getChars passes an E predicate to TrieST's key enumeration.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.LLinkedQueue;
import shz.core.stack.l.LLinkedStack;

public class LTrieST<E> extends TrieST<LTrieST.Node<E>> {
    protected static final class Node<E> extends TrieST.Node<LTrieST.Node<E>> {
        public E val;

        public Node(int size) {
            super(size);
        }
    }
    protected LTrieST(char[] chars) {
        super(chars);
        root = new LTrieST.Node<>(chars.length);
    }
    public static <E> LTrieST<E> of(char[] chars) { return new LTrieST<>(chars); }
    public final void put(char[] key, E val) {
        // Null values are rejected, so a null from get means that no leaf is stored at that path.
        if (val == null) throw new NullPointerException();
        LTrieST.Node<E> x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) {
                x.next[i] = new LTrieST.Node<>(len);
            }
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final E get(char[] key) {
        LTrieST.Node<E> x = get(root, key, key.length);
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<E> getAll() {
        return get(root);
    }
    protected final Iterable<E> get(Node<E> x) {
        LLinkedQueue<E> queue = LLinkedQueue.of();
        LLinkedStack<Node<E>> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            Node<E> pop = stack.pop();
            // Each leaf's value is queued in visit order. Children are stacked in slot order, so
            // the highest slot comes out first.
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<Node<E>> stack, Node<E> x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }

    public final Iterable<E> getByPrefix(char[] prefix) {
        // A prefix whose path breaks off gives an empty list. A stored prefix contributes its own
        // value as well as those of longer keys.
        LTrieST.Node<E> x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<E> predicate, int limit) {
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
