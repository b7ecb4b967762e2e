/*
 * Stores boolean values under keys over a fixed alphabet, using TrieST for nodes, path lookup,
 * deletion and key enumeration. put creates or follows a node for each key character and marks the
 * last one as a leaf holding the value. get reads that leaf. getAll and getByPrefix walk a subtree
 * depth-first with a stack and queue the leaf values. getChars lets the caller filter keys by
 * their boolean value.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.ZArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class ZTrieST extends TrieST<ZTrieST.Node> {
    protected static final class Node extends TrieST.Node<ZTrieST.Node> {
        public boolean val;

        public Node(int size) {
            super(size);
        }
    }
    protected ZTrieST(char[] chars) {
        super(chars);
        root = new ZTrieST.Node(chars.length);
    }
    public static ZTrieST of(char[] chars) {
        return new ZTrieST(chars);
    }
    public final void put(char[] key, boolean val) {
        ZTrieST.Node x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new ZTrieST.Node(len);
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Boolean get(char[] key) {
        ZTrieST.Node x = get(root, key, key.length);
        // A leaf can hold false, so null and false differ here: null means that no leaf exists at
        // that path.
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Boolean> getAll() {
        return get(root);
    }

    protected final Iterable<Boolean> get(ZTrieST.Node x) {
        ZArrayQueue queue = ZArrayQueue.of();
        LLinkedStack<ZTrieST.Node> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            ZTrieST.Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<ZTrieST.Node> stack, ZTrieST.Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }
    public final Iterable<Boolean> getByPrefix(char[] prefix) {
        ZTrieST.Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<Boolean> predicate, int limit) {
        // The predicate sees each leaf's boolean boxed. With a null predicate, every stored key
        // except the empty key is returned, up to limit when limit is positive.
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
