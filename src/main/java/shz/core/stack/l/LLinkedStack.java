/*
 * Generic stack on a singly linked chain of LSNode: push prepends a new node at head, pop unlinks
 * the head, and peek reads it.
 */
package shz.core.stack.l;

import shz.core.node.LSNode;

public class LLinkedStack<E> extends LinkedStack<LSNode<E>, E> {

    protected LLinkedStack() {
    }

    public static <E> LLinkedStack<E> of() {
        return new LLinkedStack<>();
    }

    @Override
    protected final E get(LSNode<E> node) {
        return node.val;
    }

    public final void push(E e) {
        LSNode<E> temp = head;
        head = LSNode.of(e);
        head.next(temp);
        size++;
    }

    /**
     * Head is read without a check, so callers must test isEmpty first.
     */
    public final E pop() {
        E val = head.val;
        head = head.next();
        size--;
        return val;
    }

    public final E peek() {
        return head.val;
    }

}
