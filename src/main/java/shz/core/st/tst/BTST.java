/*
 * Stores byte values under char-array keys in a ternary search tree whose links, root and leaf
 * flag come from TST. put descends one key character per mid link and marks the node of the last
 * character as a leaf. The lookup and collection methods read values back only from leaf nodes.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.BArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class BTST extends TST<BTST.Node> {
	protected static final class Node extends TST.Node<Node> {
		/**
		 * Meaningful only when leaf is set; every other node keeps 0, which is why get checks leaf
		 * before reading it.
		 */
		public byte val;

		public Node(char c) {
			super(c);
		}
	}

	public static BTST of() {
		return new BTST();
	}

	protected BTST() {}

	public final void put(char[] key, byte val) {
		root = put(root, key, val, 0);
	}

	protected final Node put(Node x, char[] key, byte val, int depth) {
		if (x == null) x = new Node(key[depth]);
		// Left and right keep the same depth because they hold other characters for this position;
		// only mid advances. Key {'a','b'} into an empty tree creates node 'a', sees 0 < 1 and
		// recurses into mid at depth 1, where a new node 'b' takes the value. An empty key fails
		// at key[depth].
		if (key[depth] < x.c) x.left = put(x.left, key, val, depth);
		else if (key[depth] > x.c) x.right = put(x.right, key, val, depth);
		else if (depth < key.length - 1) x.mid = put(x.mid, key, val, depth + 1);
		else {
			x.val = val;
			x.leaf = true;
		}
		return x;
	}

	public final Byte get(char[] key) {
		final Node x = get(root, key, 0);
		return x != null && x.leaf ? x.val : null;
	}

	public final Iterable<Byte> getAll() {
		return get(root, false);
	}

	protected final Iterable<Byte> get(Node x, boolean prefix) {
		if (x == null) return Collections.emptyList();
		final BArrayQueue queue = BArrayQueue.of();
		final LLinkedStack<Node> stack = LLinkedStack.of();
		if (x.mid != null) stack.push(x.mid);
		if (x.leaf) queue.offer(x.val);
		if (!prefix) {
			if (x.left != null) stack.push(x.left);
			if (x.right != null) stack.push(x.right);
		}
		while (stack.size() > 0) {
			final Node pop = stack.pop();
			if (pop.leaf) queue.offer(pop.val);
			push(stack, pop);
		}
		return queue.isEmpty() ? Collections.emptyList() : queue;
	}

	private void push(LLinkedStack<Node> stack, Node x) {
		if (x.left != null) stack.push(x.left);
		if (x.mid != null) stack.push(x.mid);
		if (x.right != null) stack.push(x.right);
	}

	public final Iterable<Byte> getByPrefix(char[] prefix) {
		return get(get(root, prefix, 0), true);
	}

	public final Iterable<char[]> getChars(Predicate<Byte> predicate, int limit) {
		return getChars0(x -> predicate == null || predicate.test(x.val), limit);
	}
}
