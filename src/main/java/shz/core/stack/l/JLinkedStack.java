/*
 * Stack of primitive longs on a singly linked chain of JSNode: push prepends a new node at head,
 * pop unlinks the head, and peek reads it.
 */
package shz.core.stack.l;

import shz.core.node.JSNode;

public class JLinkedStack extends LinkedStack<JSNode, Long> {

    protected JLinkedStack() {
    }

    public static JLinkedStack of() {
        return new JLinkedStack();
    }

    @Override
    protected final Long get(JSNode node) {
        return node.val;
    }

    public final void push(long e) {
        JSNode temp = head;
        head = JSNode.of(e);
        head.next(temp);
        size++;
    }

    /**
     * Head is read without a check, so callers must test isEmpty first.
     */
    public final long pop() {
        long val = head.val;
        head = head.next();
        size--;
        return val;
    }

    public final long peek() {
        return head.val;
    }

}
