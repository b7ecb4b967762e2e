/*
 * Trie symbol table mapping char arrays to char values, with each public entry point wrapped in
 * acceptWrite, applyRead or applyWrite. Child slots come from charIndex, and a leaf node holds the
 * value stored for its path. Writers create missing nodes, and readers find a path's node through
 * the inherited lookup or gather leaf values beneath it with an explicit stack. computeIfAbsent
 * pairs a read attempt with a write block that looks again before storing.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.a.CArrayQueue;
import shz.core.stack.l.LLinkedStack;

@SuppressWarnings("all")
public class ConcurrentCTrieST extends ConcurrentTrieST<ConcurrentCTrieST.Node> {
    protected static final class Node extends ConcurrentTrieST.Node<Node> {
        public char val;

        public Node(int r) {
            super(r);
        }
    }

    protected ConcurrentCTrieST(char[] chars) {
        super(chars);
        root = new Node(chars.length);
    }

    public static ConcurrentCTrieST of(char[] chars) {
        return new ConcurrentCTrieST(chars);
    }

    /**
     * Empty arrays store on the root, and repeating a key overwrites its value.
     */
    public final void put(char[] a, char val) {
        acceptWrite(unused -> {
            Node x = root;
            for (char c : a) {
                int i = charIndex.idx(c);
                if (x.next[i] == null) {
                    x.next[i] = new Node(len);
                }
                x = x.next[i];
            }
            x.val = val;
            x.leaf = true;
        });
    }

    /**
     * A prefix-only node is not a leaf and yields null, so null means nothing was stored.
     */
    public final Character get(char[] a) {
        return applyRead(() -> {
            Node x = get(root, a, a.length);
            return x != null && x.leaf ? x.val : null;
        });
    }

    public final Iterable<Character> getAll() {
        return applyRead(() -> get(root));
    }

    /**
     * Unwrapped itself; the public callers run it inside applyRead. Each node is visited before
     * its descendants, and higher slots come first because children are pushed in slot order. With
     * no leaf, the shared empty list is returned.
     */
    protected final Iterable<Character> get(Node x) {
        CArrayQueue queue = CArrayQueue.of();
        LLinkedStack<Node> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            Node pop = stack.pop();
            if (pop.leaf) {
                queue.offer(pop.val);
            }
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    private void push(LLinkedStack<Node> stack, Node x) {
        if (x.next == null) {
            return;
        }
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) {
                stack.push(x.next[i]);
            }
        }
    }

    public final Iterable<Character> getByPrefix(char[] prefix) {
        return applyRead(() -> {
            Node x = get(root, prefix, prefix.length);
            if (x == null) {
                return Collections.emptyList();
            }
            return get(x);
        });
    }

    public final Iterable<char[]> getChars(Predicate<Character> predicate, int limit) {
        // A null predicate lets every node pass.
        return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    /**
     * Returns the stored value via the read path when present. Otherwise, inside applyWrite, it
     * looks the node up again, so a value added meanwhile wins over func. A null result from func
     * leaves the trie unchanged. The store calls put, whose acceptWrite is entered while
     * applyWrite is still running.
     */
    public final Character computeIfAbsent(char[] a, Function<char[], Character> func) {
        Character oldVal = get(a);
        if (oldVal != null) {
            return oldVal;
        }
        return applyWrite(() -> {
            Node x = get(root, a, a.length);
            if (x != null && x.leaf) {
                return x.val;
            }
            Character val = func.apply(a);
            if (val == null) {
                return null;
            }
            put(a, val);
            return val;
        });
    }
}
