/*
 * Trie symbol table mapping char arrays to byte values, with every public entry point wrapped in
 * acceptWrite, applyRead or applyWrite. A node's children are picked by charIndex slot, and a leaf
 * node holds the value for its path. Writers build missing nodes along the path, and readers find
 * a path's node through the inherited lookup or collect leaf values below it with a stack.
 * computeIfAbsent combines a read attempt with a write block that checks again before storing.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.a.BArrayQueue;
import shz.core.stack.l.LLinkedStack;

@SuppressWarnings("all")
public class ConcurrentBTrieST extends ConcurrentTrieST<ConcurrentBTrieST.Node> {
    protected static final class Node extends ConcurrentTrieST.Node<Node> {
        public byte val;

        public Node(int r) {
            super(r);
        }
    }

    protected ConcurrentBTrieST(char[] chars) {
        super(chars);
        root = new Node(chars.length);
    }

    public static ConcurrentBTrieST of(char[] chars) {
        return new ConcurrentBTrieST(chars);
    }

    /**
     * Empty arrays store on the root, and a repeated key overwrites the value.
     */
    public final void put(char[] a, byte val) {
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
     * Non-leaf prefix nodes give null, so null always means no stored value; the values themselves
     * are primitive.
     */
    public final Byte get(char[] a) {
        return applyRead(() -> {
            Node x = get(root, a, a.length);
            return x != null && x.leaf ? x.val : null;
        });
    }

    public final Iterable<Byte> getAll() {
        return applyRead(() -> get(root));
    }

    /**
     * Has no wrapper of its own; getAll and getByPrefix call it inside applyRead. Depth-first,
     * with each node before its subtree and the highest slot first. With no leaf, the shared empty
     * list is returned.
     */
    protected final Iterable<Byte> get(Node x) {
        BArrayQueue queue = BArrayQueue.of();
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

    public final Iterable<Byte> getByPrefix(char[] prefix) {
        return applyRead(() -> {
            Node x = get(root, prefix, prefix.length);
            if (x == null) {
                return Collections.emptyList();
            }
            return get(x);
        });
    }

    public final Iterable<char[]> getChars(Predicate<Byte> predicate, int limit) {
        // A null predicate accepts every node.
        return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    /**
     * Tries the read path first and only enters applyWrite on a miss. There the node is looked up
     * again, so a value stored between the two steps is returned instead of calling func. A null
     * from func stores nothing and returns null. Storing goes through put, so its acceptWrite runs
     * nested inside this applyWrite.
     */
    public final Byte computeIfAbsent(char[] a, Function<char[], Byte> func) {
        Byte oldVal = get(a);
        if (oldVal != null) {
            return oldVal;
        }
        return applyWrite(() -> {
            Node x = get(root, a, a.length);
            if (x != null && x.leaf) {
                return x.val;
            }
            Byte val = func.apply(a);
            if (val == null) {
                return null;
            }
            put(a, val);
            return val;
        });
    }
}
