/*
 * Stack for any element type over an Object array cast to E[]. Implements the get, resize and
 * setNull storage hooks that ArrayStack declares, and wraps push and pop around beforePush and
 * afterPop.
 */
package shz.core.stack.a;

/**
 * 基于数组的非线程安全栈
 */
public class LArrayStack<E> extends ArrayStack<E> {

    /**
     * The field initialiser runs after super(capacity) returns, so the array takes the capacity
     * the base constructor set.
     */
    @SuppressWarnings("unchecked")
    protected E[] es = (E[]) new Object[capacity];

    protected LArrayStack(int capacity) {
        super(capacity);
    }

    public static <E> LArrayStack<E> of() {
        return new LArrayStack<>(DEFAULT_CAPACITY);
    }

    @Override
    protected final E get(int index) {
        return es[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void resize(int newCapacity) {
        capacity = newCapacity;
        E[] temp = (E[]) new Object[newCapacity];
        // Only the first size slots are copied into the new array.
        System.arraycopy(es, 0, temp, 0, size);
        es = temp;
    }

    @Override
    protected final void setNull(int index) {
        // Clearing the slot drops the reference so the popped object can be collected.
        es[index] = null;
    }

    /**
     * 压栈
     */
    public final void push(E e) {
        beforePush();
        es[size++] = e;
    }

    /**
     * 弹出并返回栈顶元素
     */
    public final E pop() {
        // Reads the top slot and shrinks size in one step. The value is captured before afterPop
        // runs.
        E val = es[--size];
        afterPop();
        return val;
    }

    /**
     * 返回栈顶元素
     */
    public final E peek() {
        // The stack must be non-empty; with size 0 the index is -1 and the access throws.
        return es[size - 1];
    }

}
