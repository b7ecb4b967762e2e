/*
 * Shared trie machinery for the typed symbol tables: a fixed alphabet mapped to child slots, a
 * root node that each subclass constructor must set, path lookup, deletion and enumeration of
 * stored keys. Each node owns one child slot per alphabet character and a leaf flag that marks its
 * path as a stored key. Subclasses add the value field, put, and the readers of values.
 */
package shz.core.st.triest;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

import shz.core.AccessibleCacheHelp;
import shz.core.queue.a.CArrayQueue;
import shz.core.queue.l.LLinkedQueue;
import shz.core.stack.a.ZArrayStack;
import shz.core.stack.l.LLinkedStack;
import shz.core.structure.CharIndex;
import shz.core.tuple.Tuple2;

/**
 * <ul>
 * <li>Worst:
 *  <ul>
 *  <li>search hit: δ(key.size)</li>
 *  <li>insert: δ(key.size)</li>
 *  </ul>
 *  </li>
 * </ul>
 */
@SuppressWarnings("unchecked")
public abstract class TrieST<T extends TrieST.Node<T>> {
    protected abstract static class Node<T extends Node<T>> {
        /** 叶子节点 */
        public boolean leaf;
        /** key.charAt(i)下一字符 */
        public T[] next;

        protected Node(int size) {
            // The element class is looked up from the concrete node class's binding of T, so that
            // Array.newInstance can build a typed child array of length size.
            Class<T> cls = AccessibleCacheHelp.getParameterizedType(this.getClass(), Node.class, "T");
            this.next = (T[]) Array.newInstance(cls, size);
        }
    }
    protected final CharIndex charIndex;
    protected final int len;
    protected T root;
    protected TrieST(char[] chars) {
        this.charIndex = CharIndex.of(chars);
        this.len = chars.length;
    }

    /**
     *
     * @param x start node
     * @param key key to follow
     * @param end number of leading key characters to follow
     * @return the node reached, or null if the path breaks off
     */
    protected final T get(T x, char[] key, int end) {
        for (int i = 0; i < end; i++) {
            x = x.next[charIndex.idx(key[i])];
            if (x == null) break;
        }
        return x;
    }

    public final void delete(char[] key) {
        if (key.length == 0) { root.leaf = false; return; }
        T parent = get(root, key, key.length - 1);
        if (parent == null) return;
        int i = charIndex.idx(key[key.length - 1]);
        T x = parent.next[i];
        if (x == null) return;
        x.leaf = false;
        // Only the key's last node is unlinked, and only when it has no children. A node that
        // still leads to longer keys stays in place as a non-leaf, and its ancestors are left as
        // they are.
        if (Arrays.stream(x.next).allMatch(Objects::isNull)) parent.next[i] = null;
    }

    protected final Iterable<char[]> getChars0(Predicate<T> predicate, int limit ) {
        LLinkedQueue<char[]> result = LLinkedQueue.of();
        CArrayQueue key = CArrayQueue.of();
        LLinkedStack<Tuple2<Character, T>> stack = LLinkedStack.of();
        // remove mirrors the tuple stack. A node with children leaves a true marker below one
        // false for each child tuple, so a true on top means all of that node's children are done
        // and its character must leave key.
        ZArrayStack remove = ZArrayStack.of();
        // The root is expanded directly and never popped, so a value under the empty key is never
        // reported. The loop stops once limit keys are collected, unless limit is 0 or less.
        push(stack, root, remove);
        while (stack.size() > 0 && (limit <=0 || result.size() < limit)) {
            Tuple2<Character, T> pop = stack.pop();
            remove.pop();
            key.offer(pop._1);
            if (pop._2.leaf && predicate.test(pop._2)) {
                char[] chars = new char[key.size()];
                Iterator<Character> it = key.iterator();
                int i = 0; while (it.hasNext()) chars[i++] = it.next();
                result.offer(chars);
            }
            if (push(stack, pop._2, remove))  continue;
            // no children: unwind the key back to the next unvisited branch
            key.removeTail();
            // size() > 1 keeps the root's marker, because the root adds no character. Example with
            // only "ab" stored: after "ab" is reported, removeTail drops b. The top marker is then
            // a's true, so it is popped and a is removed, which leaves key empty.
            while (remove.size() > 1 && remove.peek()) {
                remove.pop();
                key.removeTail();
            }
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }
    private boolean push(LLinkedStack<Tuple2<Character, T>> stack, T x, ZArrayStack remove) {
        if (x.next == null) return false;
        remove.push(true);
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            if (x.next[i] == null) continue;
            flag = true;
            stack.push(Tuple2.apply(charIndex.chars[i], x.next[i]));
            remove.push(false);
        }
        if (!flag) remove.pop();
        return flag;
    }
}
