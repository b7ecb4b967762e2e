/*
 * Stores short values under keys whose characters come from a fixed alphabet, inheriting the node
 * tree, lookup and deletion from TrieST. put walks the key, creating any missing child node, and
 * sets the value and leaf flag on the last node. get returns one leaf's value boxed, or null.
 * getAll and getByPrefix collect leaf values depth-first with a stack. getChars filters keys by
 * their short value.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.SArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class STrieST extends TrieST<STrieST.Node> {
    protected static final class Node extends TrieST.Node<STrieST.Node> {
        public short val;

        public Node(int size) {
            super(size);
        }
    }
    protected STrieST(char[] chars) {
        super(chars);
        root = new STrieST.Node(chars.length);
    }
    public static STrieST of(char[] chars) {
        return new STrieST(chars);
    }
    public final void put(char[] key, short val) {
        STrieST.Node x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new STrieST.Node(len);
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Short get(char[] key) {
        // This finds the node for the full key. Only a node marked as a leaf yields a value.
        STrieST.Node x = get(root, key, key.length);
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Short> getAll() {
        return get(root);
    }

    protected final Iterable<Short> get(STrieST.Node x) {
        SArrayQueue queue = SArrayQueue.of();
        LLinkedStack<STrieST.Node> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            STrieST.Node pop = stack.pop();
            // A leaf's value is queued before its children are pushed, so a key's value comes
            // ahead of the values of its extensions.
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<STrieST.Node> stack, STrieST.Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }
    public final Iterable<Short> getByPrefix(char[] prefix) {
        STrieST.Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<Short> predicate, int limit) {
        // A null predicate accepts every stored key. A limit of 0 or less means no cap.
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
