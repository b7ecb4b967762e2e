/*
 * Base for linked stacks: subclasses keep head pointing at the top node, adjust size on push and
 * pop, and supply get to read a node's value. Iteration follows next links from head, so it yields
 * elements top first.
 */
package shz.core.stack.l;

import java.util.Iterator;

import shz.core.node.SNode;

public abstract class LinkedStack<T extends SNode<T>, E> implements Iterable<E> {

    protected T head;
    protected int size;

    protected LinkedStack() {
    }

    protected abstract E get(T node);

    @Override
    public final Iterator<E> iterator() {
        return new LinkedStackIterator();
    }

    final class LinkedStackIterator implements Iterator<E> {
        private T current = head;

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public E next() {
            E val = get(current);
            current = current.next();
            return val;
        }
    }

    public final int size() {
        return size;
    }

    /**
     * Tests head rather than size, so subclasses must keep the two in step.
     */
    public final boolean isEmpty() {
        return head == null;
    }

}
