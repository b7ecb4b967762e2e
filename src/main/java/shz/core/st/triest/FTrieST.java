/*
 * Stores float values under keys made of characters from a fixed alphabet, using the node tree and
 * lookups in TrieST. put follows the key one character at a time, creates any missing child, and
 * marks the final node as a leaf that holds the value. get and getByPrefix use the inherited path
 * lookup. getAll and getByPrefix collect leaf values with an explicit stack. getChars turns a
 * float predicate into a node test for the inherited key search.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.FArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class FTrieST extends TrieST<FTrieST.Node> {
    protected static final class Node extends TrieST.Node<FTrieST.Node> {
        public float val;

        public Node(int size) {
            super(size);
        }
    }
    protected FTrieST(char[] chars) {
        super(chars);
        root = new FTrieST.Node(chars.length);
    }
    public static FTrieST of(char[] chars) {
        return new FTrieST(chars);
    }
    public final void put(char[] key, float val) {
        FTrieST.Node x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new FTrieST.Node(len);
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Float get(char[] key) {
        FTrieST.Node x = get(root, key, key.length);
        // A node that is only an inner step of a longer key is not a leaf, so after put("ab", 1f)
        // a call to get("a") returns null.
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Float> getAll() {
        return get(root);
    }

    protected final Iterable<Float> get(FTrieST.Node x) {
        FArrayQueue queue = FArrayQueue.of();
        LLinkedStack<FTrieST.Node> stack = LLinkedStack.of();
        // The start node is checked first, so getByPrefix on a stored key includes that key's own
        // value. Children go on the stack in slot order, so the child in the highest slot is
        // visited first.
        stack.push(x);
        while (stack.size() > 0) {
            FTrieST.Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<FTrieST.Node> stack, FTrieST.Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }
    public final Iterable<Float> getByPrefix(char[] prefix) {
        FTrieST.Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<Float> predicate, int limit) {
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
