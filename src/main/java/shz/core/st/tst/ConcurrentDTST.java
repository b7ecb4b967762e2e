/*
 * Keeps double values under char-array keys in a ternary search tree based on ConcurrentTST,
 * wrapping reads in applyRead and writes in acceptWrite or applyWrite. Collection methods walk the
 * tree with an explicit stack and gather leaf values into a DLinkedQueue.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.l.DLinkedQueue;
import shz.core.stack.l.LLinkedStack;

public class ConcurrentDTST extends ConcurrentTST<ConcurrentDTST.Node> {
	protected static final class Node extends ConcurrentTST.Node<Node> {
		public double val;

		public Node(char c) {
			super(c);
		}
	}

	public static ConcurrentDTST of() {
		return new ConcurrentDTST();
	}

	protected ConcurrentDTST() {}

	public final void put(char[] key, double val) {
		acceptWrite(unused -> root = put(root, key, val, 0));
	}

	protected final Node put(Node x, char[] key, double val, int depth) {
		if (x == null) x = new Node(key[depth]);
		if (key[depth] < x.c) x.left = put(x.left, key, val, depth);
		else if (key[depth] > x.c) x.right = put(x.right, key, val, depth);
		else if (depth < key.length - 1) x.mid = put(x.mid, key, val, depth + 1);
		else {
			x.val = val;
			x.leaf = true;
		}
		return x;
	}

	public final Double get(char[] key) {
		return applyRead(() -> {
			final Node x = get(root, key, 0);
			return x != null && x.leaf ? x.val : null;
		});
	}

	public final Iterable<Double> getAll() {
		return applyRead(() -> get(root, false));
	}

	/**
	 * With prefix set, x is the node reached by the prefix's last character, so only x and its mid
	 * subtree belong to keys that start with the prefix. Its left and right links hold other
	 * characters at that position and are skipped. getAll passes false so that both sides of the
	 * root are walked too.
	 */
	protected final Iterable<Double> get(Node x, boolean prefix) {
		if (x == null) return Collections.emptyList();
		final DLinkedQueue queue = DLinkedQueue.of();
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

	/**
	 * Pushes left, mid, then right, so the right child is popped first. The order changes only the
	 * sequence of the returned values, not which values are returned.
	 */
	private void push(LLinkedStack<Node> stack, Node x) {
		if (x.left != null) stack.push(x.left);
		if (x.mid != null) stack.push(x.mid);
		if (x.right != null) stack.push(x.right);
	}

	public final Iterable<Double> getByPrefix(char[] prefix) {
		return applyRead(() -> get(get(root, prefix, 0), true));
	}

	public final Iterable<char[]> getChars(Predicate<Double> predicate, int limit) {
		return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
	}

	public final Double computeIfAbsent(char[] key, Function<char[], Double> func) {
		final Double oldVal = get(key);
		if (oldVal != null) return oldVal;
		return applyWrite(() -> {
			final Node x = get(root, key, 0);
			if (x != null && x.leaf) return x.val;
			final Double val = func.apply(key);
			if (val == null) return null;
			root = put(root, key, val, 0);
			return val;
		});
	}
}
