/*
 * Stack of primitive doubles on a singly linked chain of DSNode: push prepends a new node at head,
 * pop unlinks the head, and peek reads it.
 */
package shz.core.stack.l;

import shz.core.node.DSNode;

public class DLinkedStack extends LinkedStack<DSNode, Double> {

    protected DLinkedStack() {
    }

    public static DLinkedStack of() {
        return new DLinkedStack();
    }

    @Override
    protected final Double get(DSNode node) {
        return node.val;
    }

    public final void push(double e) {
        DSNode temp = head;
        head = DSNode.of(e);
        head.next(temp);
        size++;
    }

    /**
     * Head is read without a check, so callers must test isEmpty first.
     */
    public final double pop() {
        double val = head.val;
        head = head.next();
        size--;
        return val;
    }

    public final double peek() {
        return head.val;
    }

}
