/*
 * Stores int values under keys made of characters from the alphabet passed to of, on top of
 * TrieST's trie. put walks or extends one node per key character and sets the value and leaf flag
 * on the last node. Lookups reuse the inherited path search. getAll and getByPrefix walk the
 * subtree depth-first with a stack and queue each leaf's int. getChars feeds leaf values to the
 * caller's predicate through the inherited key enumeration.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.IArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class ITrieST extends TrieST<ITrieST.Node> {
    protected static final class Node extends TrieST.Node<ITrieST.Node> {
        public int val;

        public Node(int size) {
            super(size);
        }
    }
    protected ITrieST(char[] chars) {
        super(chars);
        // The root stands for the empty key, so put with an empty key stores its value here and
        // get with an empty key reads it back.
        root = new ITrieST.Node(chars.length);
    }
    public static ITrieST of(char[] chars) {
        return new ITrieST(chars);
    }
    public final void put(char[] key, int val) {
        ITrieST.Node x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new ITrieST.Node(len);
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Integer get(char[] key) {
        ITrieST.Node x = get(root, key, key.length);
        // The int is boxed on return, so null can signal that no leaf exists at this path.
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Integer> getAll() {
        return get(root);
    }

    protected final Iterable<Integer> get(ITrieST.Node x) {
        IArrayQueue queue = IArrayQueue.of();
        LLinkedStack<ITrieST.Node> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            ITrieST.Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<ITrieST.Node> stack, ITrieST.Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }
    public final Iterable<Integer> getByPrefix(char[] prefix) {
        // If the prefix path breaks off, the result is an empty list. Otherwise every leaf at or
        // below the prefix node is returned, including the prefix itself if it is stored.
        ITrieST.Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<Integer> predicate, int limit) {
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
