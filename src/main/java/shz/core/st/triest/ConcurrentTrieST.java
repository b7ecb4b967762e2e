/*
 * Provides the shared core of the concurrent char-keyed tries: the alphabet mapping, the
 * child-array width, the root and the operations that do not depend on the value type. Subclasses
 * assign root and add typed put, get and collection methods. get walks a path, delete clears a
 * key's leaf flag under acceptWrite, and getChars0 rebuilds key strings during a depth-first walk.
 * The read or write wrapper is applied by the subclass that calls getChars0.
 */
package shz.core.st.triest;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

import shz.core.AccessibleCacheHelp;
import shz.core.lock.ReadWriteLockHolder;
import shz.core.queue.a.CArrayQueue;
import shz.core.queue.l.LLinkedQueue;
import shz.core.stack.a.ZArrayStack;
import shz.core.stack.l.LLinkedStack;
import shz.core.structure.CharIndex;
import shz.core.tuple.Tuple2;

/**
 * <h3>并发前缀树</h3>
 * <hr/>
 * 并发前缀树
 * <hr/>
 *
 * @param <T> 树结点 {@link ConcurrentTrieST.Node}
 */
public abstract class ConcurrentTrieST<T extends ConcurrentTrieST.Node<T>> extends ReadWriteLockHolder {

    protected static abstract class Node<T extends Node<T>> {

        /**
         * <p>true:key结尾</p>
         */
        public boolean leaf;

        /**
         * <p>结点的子结点</p>
         */
        public T[] next;

        @SuppressWarnings("unchecked")
        protected Node(final int len) {
            // The array's component class is taken from the concrete subclass's binding of T, so
            // each node holds a typed array of len slots.
            final Class<T> type = AccessibleCacheHelp.getParameterizedType(getClass(), Node.class, "T");
            next = (T[]) Array.newInstance(type, len);
        }

    }

    protected final CharIndex charIndex;

    protected final int len;

    /**
     * Left null here; each subclass constructor must assign it before any operation runs.
     */
    protected T root;

    protected ConcurrentTrieST(final char chars[]) {
        this.charIndex = CharIndex.of(chars);
        len = chars.length;
    }

    //获取key对应的结点
    protected final T get(T x, final char[] key, final int d) {
        // Follows d characters from x and returns null as soon as a slot is empty. With d = 0 it
        // returns x itself, which is how delete reaches the parent of the last character.
        for (int i = 0; i < d; i++) {
            x = x.next[charIndex.idx(key[i])];
            if (x == null) break;
        }
        return x;
    }

    //删除key
    public final void delete(final char[] key) {
        acceptWrite(unused -> {
            // The empty key lives on the root, which is only unflagged and never unlinked.
            if (key.length == 0) { root.leaf = false; return; }
            final T p = get(root, key, key.length - 1);
            if (p == null) return;
            final int i = charIndex.idx(key[key.length - 1]);
            final T x = p.next[i];
            if (x == null) return;
            x.leaf = false;
            // The value is left in place because reads check leaf. Only this last node is
            // unlinked, and only when it has no children; its ancestors stay linked.
            if (Arrays.stream(x.next).allMatch(Objects::isNull)) p.next[i] = null;
        });
    }

    protected final Iterable<char[]> getChars0(final Predicate<T> predicate, final int limit) {
        final LLinkedQueue<char[]> result = LLinkedQueue.of();
        final CArrayQueue key = CArrayQueue.of();
        final LLinkedStack<Tuple2<Character, T>> stack = LLinkedStack.of();
        // Marker stack: true marks the start of a node's children and false stands for each pushed
        // child, telling the walk how many characters to drop from key after a childless node.
        final ZArrayStack remove = ZArrayStack.of();
        push(stack, root, remove);
        // A limit of 0 or below means no limit. The root is only expanded and never popped, so an
        // empty key is never reported.
        while (stack.size() > 0 && (limit <= 0 || result.size() < limit)) {
            final Tuple2<Character, T> pop = stack.pop();
            remove.pop();
            key.offer(pop._1);
            if (pop._2.leaf && predicate.test(pop._2)) {
                final char[] chars = new char[key.size()];
                final Iterator<Character> iterator = key.iterator();
                int i = 0;
                while (iterator.hasNext()) chars[i++] = iterator.next();
                result.offer(chars);
            }
            // Trace for the single key "ac": after c, remove holds [true, true] and key holds a,
            // c. Removing the tail leaves a, and the loop pops one true and removes a. The bottom
            // true belongs to the root, which added no character, so size > 1 keeps it.
            if (push(stack, pop._2, remove)) continue;
            key.removeTail();
            while (remove.size() > 1 && remove.peek()) {
                remove.pop();
                key.removeTail();
            }
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    private boolean push(final LLinkedStack<Tuple2<Character, T>> stack, final T x, final ZArrayStack remove) {
        if (x.next == null) return false;
        // The marker is pushed first and then withdrawn if x has no children, so a childless node
        // leaves remove as it was and the method returns false.
        remove.push(true);
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) {
                flag = true;
                stack.push(Tuple2.apply(charIndex.chars[i], x.next[i]));
                remove.push(false);
            }
        }
        if (!flag) remove.pop();
        return flag;
    }


}
