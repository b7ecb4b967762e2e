/*
 * Ternary search trie base whose nodes each hold one character: get moves left or right on a
 * smaller or larger character and down mid on a match, advancing through the key. delete goes
 * through acceptWrite and clears only the leaf flag of the key's last node, leaving the nodes in
 * place. getChars0 walks the trie in order, keeping a shared prefix buffer that grows before each
 * mid descent and shrinks after, and collects the keys of leaf nodes that pass a predicate.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.Iterator;
import java.util.function.Predicate;

import shz.core.lock.ReadWriteLockHolder;
import shz.core.queue.a.CArrayQueue;
import shz.core.queue.l.LLinkedQueue;

public abstract class ConcurrentTST<T extends ConcurrentTST.Node<T>> extends ReadWriteLockHolder {
    protected T root;

    protected static abstract class Node<T extends ConcurrentTST.Node<T>> {
        protected Node(final char c) {
            this.c = c;
        }

        public char c;
        public T left, mid, right;
        public boolean leaf;
    }

    protected ConcurrentTST() {
    }

    /**
     * n is the index of the last key character, so the key must be non-empty. For "ab", n=1: 'a'
     * matches at d=0 and descends mid with d=1, then 'b' matches with d==n and that node is
     * returned.
     */
    protected final T get(final T x, final char[] a, final int d, final int n) {
        if (x == null) return null;
        if (a[d] < x.c) return this.get(x.left, a, d, n);
        else if (a[d] > x.c) return this.get(x.right, a, d, n);
        else if (d < n) return this.get(x.mid, a, d + 1, n);
        else return x;
    }

    protected final T get(final T x, final char[] a, final int d) {
        return this.get(x, a, d, a.length - 1);
    }

    public final void delete(final char[] a) {
        acceptWrite(o -> {
            // the node holding the last character of the key
            final T x = this.get(this.root, a, 0);
            // A key that is not found changes nothing.
            if (x != null) x.leaf = false;
        });
    }

    protected final Iterable<char[]> getChars0(final Predicate<T> predicate, final int limit) {
        final LLinkedQueue<char[]> result = LLinkedQueue.of();
        final CArrayQueue key = CArrayQueue.of(16);

        this.getChars0(result, key, this.root, predicate, limit);

        // A search with no matches returns an empty list instead of the queue.
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    private void getChars0(final LLinkedQueue<char[]> result, final CArrayQueue key, final T x,
                           final Predicate<T> predicate, final int limit) {
        if (x == null) return;
        // A limit of zero or less means no cap.
        if (limit > 0 && result.size() >= limit) return;
        if (x.leaf && predicate.test(x)) {
            // The key is the buffered path prefix plus this node's character.
            final char[] chars = new char[key.size() + 1];
            int i = 0;
            for (final Iterator<Character> it = key.iterator(); it.hasNext(); )
                chars[i++] = it.next();
            chars[i] = x.c;
            result.offer(chars);
        }
        if (x.left != null) this.getChars0(result, key, x.left, predicate, limit);
        if (x.mid != null) {
            key.offer(x.c);
            this.getChars0(result, key, x.mid, predicate, limit);
            // Popping the prefix after the mid subtree means the right sibling sees it without
            // this character.
            key.removeTail();
        }
        if (x.right != null) this.getChars0(result, key, x.right, predicate, limit);
    }
}
