/*
 * Tests TreeNode's static helpers: group builds a forest from slash-separated paths, sort orders
 * every level, and merge joins two forests by id. show renders a forest as id[children] so whole
 * trees are compared as one string.
 */
package shz.core.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TreeNodeTest {
    static class Node extends TreeNode<String, Node> {
        Node(String id) {
            setId(id);
        }
    }

    static String show(List<Node> nodes) {
        // Nodes with null children print as a bare id, so leaves carry no empty brackets.
        return nodes.stream().map(n -> n.getId() + (n.getChildes() == null ? "" : "[" + show(n.getChildes()) + "]"))
                .collect(Collectors.joining(","));
    }

    static List<Node> group(String... paths) {
        // Each path splits on "/" into an id chain; both factories build a Node from an id.
        return TreeNode.group(Arrays.asList(paths), p -> p.split("/"), (p, id) -> new Node(id), Node::new);
    }

    static List<Node> nodes(Node... nodes) {
        return new ArrayList<>(Arrays.asList(nodes));
    }

    @Test
    void groupSortAndMerge() {
        List<Node> tree = group("a", "a/b", "a/b/c", "x/y");
        // "a" and "a/b" are prefixes of "a/b/c", so they share nodes and the first root has a
        // single leaf.
        assertEquals("a[b[c]],x[y]", show(tree));
        assertEquals(1, tree.get(0).leafCount());

        List<Node> roots = group("r/c/z", "r", "r/b", "r/c/y", "q", "r/a");
        // Root r comes first because the first path starts with it; its leaves are a, b, y and z,
        // giving 4.
        assertEquals(4, roots.get(0).leafCount());
        TreeNode.sort(roots, Comparator.comparing(Node::getId));
        assertEquals("q,r[a,b,c[y,z]]", show(roots));

        Node two = new Node("2");
        two.setChildes(nodes(new Node("p")));
        Node otherTwo = new Node("2");
        otherTwo.setChildes(nodes(new Node("q")));
        // Matching ids go to the lambda, which builds the joined node; children of both sides are
        // kept, giving 2[p,q].
        List<Node> merged = TreeNode.merge(nodes(new Node("1"), two), nodes(otherTwo, new Node("3")), (n, o) -> new Node(n.getId()));
        TreeNode.sort(merged, Comparator.comparing(Node::getId));
        assertEquals("1,2[p,q],3", show(merged));
    }

    @Test
    void emptyInputs() {
        assertTrue(group().isEmpty());
        assertTrue(TreeNode.group(null, (String p) -> p.split("/"), (p, id) -> new Node(id), Node::new).isEmpty());
        List<Node> some = nodes(new Node("1"));
        // When one side is null or empty, merge returns the other list itself, not a copy.
        assertSame(some, TreeNode.merge(null, some, (n, o) -> n));
        assertSame(some, TreeNode.merge(some, Collections.emptyList(), (n, o) -> n));
        assertTrue(TreeNode.merge(null, null, (n, o) -> n).isEmpty());
    }
}
