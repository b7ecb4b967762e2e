/*
 * Tests linked stacks for object, long and double values: push, pop and peek in LIFO order, and
 * forEach running from top to bottom.
 */
package shz.core.stack.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LinkedStackTest {

    @Test
    void lifoOrder() {
        LLinkedStack<String> stack = LLinkedStack.of();
        stack.push("a");
        stack.push("b");
        stack.push("c");
        assertEquals("c", stack.pop());
        assertEquals("b", stack.peek());
        List<String> rest = new ArrayList<>();
        stack.forEach(rest::add);
        // forEach starts at the top, so "b" comes before "a" once "c" is popped.
        assertEquals(Arrays.asList("b", "a"), rest);

        JLinkedStack longs = JLinkedStack.of();
        DLinkedStack doubles = DLinkedStack.of();
        for (int i = 1; i <= 3; i++) {
            // The int counter widens to long and double on push.
            longs.push(i);
            doubles.push(i);
        }
        assertEquals(3L, longs.pop());
        assertEquals(2L, longs.peek());
        assertEquals(3.0, doubles.pop());
        assertEquals(2.0, doubles.peek());
        List<Object> values = new ArrayList<>();
        longs.forEach(values::add);
        doubles.forEach(values::add);
        // Each stack is walked top first, longs then doubles.
        assertEquals(Arrays.asList(2L, 1L, 2.0, 1.0), values);
    }
}
