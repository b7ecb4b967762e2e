/*
 * Defines a generic tree node with an id and a child list, plus static helpers that build, sort
 * and merge lists of such trees. One grouping method nests Collectors.groupingBy over several
 * classifier functions, then recursively turns the nested maps into nodes. The other takes a
 * string key path per element and hangs each node under string-keyed holder nodes, shallow levels
 * first, then copies those maps into child lists. Sorting and merging walk the existing child
 * lists recursively, and merging pairs nodes by id.
 */
package shz.core.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import shz.core.NullHelp;
import shz.core.ToList;
import shz.core.ToMap;

/**
 * 树结构节点数据模型, 树分组工具中需要
 */
public class TreeNode<ID, T extends TreeNode<ID, T>> {
	private ID id;

	private List<T> childes;

	public final int leafCount() {
		// A node with a null or empty child list counts as one leaf; otherwise the leaf counts of
		// its children are summed, so children with no children and with two leaves give 1 + 2 =
		// 3.
		if (NullHelp.isEmpty(childes)) return 1;
		return childes.stream().map(TreeNode::leafCount).reduce(Integer::sum).orElse(0);
	}

	/* getter & setter */

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}

	public List<T> getChildes() {
		return childes;
	}

	public void setChildes(List<T> childes) {
		this.childes = childes;
	}

	/*toString*/

	@Override
	public String toString() {
		return "TreeNode{" +
				"id=" + id +
				", childes=" + childes +
				'}';
	}

	/* 分组 */

	public static <E, K, T extends TreeNode<?, T>, R> List<T> group(List<E> list, BiFunction<K, List<T>, T> mapper, BiFunction<K, R, T> lastMapper, Collector<E, ?, R> lastCollector, Function<E, K>... classifiers) {
		if (NullHelp.isEmpty(list)) return Collections.emptyList();

		// The innermost collector uses the last classifier and lastCollector, and the loop wraps
		// outward, so classifiers a, b give groupingBy(a, groupingBy(b, lastCollector)). At least
		// one classifier is required.
		Collector<E, ?, ? extends Map<K, ?>> collector = Collectors.groupingBy(classifiers[classifiers.length - 1], lastCollector);
		for (int i = classifiers.length - 2; i >= 0; i--)
			collector = Collectors.groupingBy(classifiers[i], collector);

		return mergeGroup(list.stream().collect(collector), mapper, lastMapper);
	}

	// 递归合并分组结果
	private static <K, T extends TreeNode<?, T>, R> List<T> mergeGroup(Map<K, ?> group, BiFunction<K, List<T>, T> mapper, BiFunction<K, R, T> lastMapper) {
		return ToList.explicitCollect(group.keySet().stream()
						.map(k -> {
							Object nextGroup = group.get(k);
							// A Map value is a deeper grouping level and is rebuilt recursively
							// through mapper; any other value is the lastCollector result and goes
							// to lastMapper.
							return nextGroup instanceof Map
									? mapper.apply(k, mergeGroup((Map<K, ?>) nextGroup, mapper, lastMapper))
									: lastMapper.apply(k, (R) nextGroup);
						})
				, group.size());
	}

	/*= 将分组数据封装为树结构 =*/

	@SuppressWarnings("ConstantConditions")
	public static <E, T extends TreeNode<?, T>> List<T> group(List<E> list, Function<E, String[]> classifier, BiFunction<E, String, T> mapper, Function<String, T> nullMapper) {
		if (NullHelp.isEmpty(list)) return Collections.emptyList();

		// 缓存根数据
		Map<String, MapTreeNode<T>> rootMap = new LinkedHashMap<>();
		// 缓存子数据以及对应的级联关系
		Map<Integer, Map<T, String[]>> levelChildesMap = new HashMap<>();

		// 读取数据
		for (E e : list) {
			if (e == null) continue;
			String[] classifiers = classifier.apply(e);

			// The path length is the node's depth, and the last key is the node's own key passed
			// to mapper, so the path must hold at least one key.
			int level = classifiers.length;
			T t = mapper.apply(e, classifiers[level - 1]);

			if (level == 1) {
				// A later element with the same root key replaces the earlier root.
				rootMap.put(classifiers[0], new MapTreeNode<>(t));
				continue;
			}

			Map<T, String[]> childesMap = levelChildesMap.computeIfAbsent(level, k -> new LinkedHashMap<>());
			childesMap.put(t, classifiers);
		}

		// 依次读取子数据并添加到根数据中
		int level = 1;
		// Levels are handled in increasing order, so shallower real nodes are in place before
		// deeper ones look up their parents. A depth with no entries is skipped, which is why
		// level is raised before the null check.
		while (!levelChildesMap.isEmpty()) {
			level++;
			Map<T, String[]> tMap = levelChildesMap.get(level);
			if (tMap == null) continue;

			tMap.forEach((t, classifiers) -> {
				// 获取根节点
				MapTreeNode<T> root = rootMap.get(classifiers[0]);
				// 根节点不存在
				if (root == null) {
					// No element supplied this root, so a placeholder is built from its key with
					// nullMapper.
					root = new MapTreeNode<>(nullMapper.apply(classifiers[0]));
					root.childes = new LinkedHashMap<>();
					rootMap.put(classifiers[0], root);
				} else if (root.childes == null) root.childes = new LinkedHashMap<>();

				// Only the intermediate keys are walked: for path [a, b, c], limit is 2, the walk
				// goes from root a to child b, and the node is stored under key c.
				int limit = classifiers.length - 1;
				MapTreeNode<T> parent = root;
				for (int i = 1; i < limit; i++) {
					MapTreeNode<T> child = parent.childes.get(classifiers[i]);
					// 子节点不存在
					if (child == null) {
						child = new MapTreeNode<>(nullMapper.apply(classifiers[i]));
						child.childes = new LinkedHashMap<>();
						parent.childes.put(classifiers[i], child);
					} else if (child.childes == null) child.childes = new LinkedHashMap<>();

					// parent向下移
					parent = child;
				}

				// 此时parent为当前处理节点的直接上级, 已进行的操作保证parent.childes不为空
				parent.childes.put(classifiers[limit], new MapTreeNode<>(t));
			});

			// Removing each processed level lets the loop end once every depth is attached.
			levelChildesMap.remove(level);
		}

		// 根据带深度的map构建树结构列表, 该树结构只包含data
		return ToList.explicitCollect(rootMap.values().stream().map(MapTreeNode::data), rootMap.size());
	}

	private static final class MapTreeNode<T extends TreeNode<?, T>> {
		T data;
		Map<String, MapTreeNode<T>> childes;
		MapTreeNode(T data) { this.data = data; }
		// 将数据转换为树结构
		T data() {
			// Holder children are copied into the data node's list in insertion order; a holder
			// without map children leaves the data's own childes untouched.
			if (childes != null) data.setChildes(ToList.explicitCollect(childes.values().stream().map(MapTreeNode::data), childes.size()));
			return data;
		}
	}

	public static <T extends TreeNode<?, T>> void sort(List<T> nodes, Comparator<T> comparator) {
		if (NullHelp.isEmpty(nodes)) return;
		// Sorts in place at every depth, so each child list must be mutable.
		nodes.sort(comparator);
		nodes.forEach(node -> sort(node.getChildes(), comparator));
	}

	/**
	 * 合并节点数据, 合并后的数据个节点取二者的并集
	 *
	 * @param nodes      目标数据
	 * @param otherNodes 合并来源
	 * @param merger     合并操作, 此数据需要返回一个新的节点, 且该节点childes为空
	 */
	public static <T extends TreeNode<?, T>> List<T> merge(List<T> nodes, List<T> otherNodes, BiFunction<T, T, T> merger) {
		if (NullHelp.isEmpty(nodes)) return otherNodes != null && !otherNodes.isEmpty() ? otherNodes : Collections.emptyList();
		if (NullHelp.isEmpty(otherNodes)) return nodes;

		Map<Object, T> map = ToMap.collect(nodes.stream(), TreeNode::getId, Function.identity());
		Map<Object, T> otherMap = ToMap.collect(otherNodes.stream(), TreeNode::getId, Function.identity());
		Set<Object> ids = new HashSet<>(map.keySet());
		Set<Object> otherIds = new HashSet<>(otherMap.keySet());
		// This leaves ids as the union: with ids {1,2} and other ids {2,3}, removeAll leaves {3},
		// which is non-empty, so ids becomes {1,2,3}.
		if (!otherIds.removeAll(ids) || !otherIds.isEmpty()) ids.addAll(otherIds);
		// The ids come from a HashSet, so the result order does not follow either input list.
		return ToList.explicitCollect(ids.stream().map(k -> {
			T t = map.get(k);
			T other = otherMap.get(k);
			if (t == null) return other;
			if (other == null) return t;
			T result = merger.apply(t, other);
			// The merger's node gets the recursively merged children of both sides.
			result.setChildes(merge(t.getChildes(), other.getChildes(), merger));
			return result;
		}), ids.size());
	}
}
