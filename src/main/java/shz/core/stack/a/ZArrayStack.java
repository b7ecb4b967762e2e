/*
 * Stack of primitive booleans over a boolean[]. It implements the same ArrayStack storage hooks,
 * so values are stored unboxed and boxed only when get is used.
 */
package shz.core.stack.a;

/**
 * 基于boolean数组的非线程安全栈
 */
public class ZArrayStack extends ArrayStack<Boolean> {

    protected boolean[] es;

    protected ZArrayStack(int capacity) {
        super(capacity);
        // The array is allocated in the constructor body after super, with the capacity passed in.
        es = new boolean[capacity];
    }

    public static ZArrayStack of() {
        return new ZArrayStack(DEFAULT_CAPACITY);
    }

    @Override
    protected final Boolean get(int index) {
        // Autoboxes the stored primitive to Boolean.
        return es[index];
    }

    @Override
    protected final void resize(int newCapacity) {
        capacity = newCapacity;
        boolean[] temp = new boolean[newCapacity];
        System.arraycopy(es, 0, temp, 0, size);
        es = temp;
    }

    @Override
    protected final void setNull(int index) {
        // A boolean slot cannot hold null, so false serves as the cleared value.
        es[index] = false;
    }

    /**
     * 压栈
     */
    public final void push(boolean e) {
        beforePush();
        es[size++] = e;
    }

    /**
     * 弹出并返回栈顶元素
     */
    public final boolean pop() {
        // Reads the top slot and shrinks size in one step, before afterPop runs.
        boolean val = es[--size];
        afterPop();
        return val;
    }

    /**
     * 返回栈顶元素
     */
    public final boolean peek() {
        // The stack must be non-empty; size 0 gives index -1.
        return es[size - 1];
    }

}
