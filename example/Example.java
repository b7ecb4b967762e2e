/*
 * Runs three library types in turn: it offers three ints to an array queue and polls one, pushes
 * two strings onto a stack and pops one, and maps a response. Each result is printed.
 */
import shz.core.model.Response;
import shz.core.queue.a.ConcurrentIArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class Example {
    public static void main(String[] args) {
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        queue.offer(1);
        queue.offer(2);
        queue.offer(3);
        System.out.println("queue poll: " + queue.poll() + ", left: " + java.util.Arrays.toString(queue.toArray()));

        LLinkedStack<String> stack = LLinkedStack.of();
        stack.push("a");
        stack.push("b");
        System.out.println("stack pop: " + stack.pop() + ", peek: " + stack.peek());

        // Response.of gets an ok response holding 5 and a function that doubles its Integer value.
        Response<Integer> response = Response.of(Response.ok(5), (Integer i) -> i * 2);
        System.out.println("response: " + response + ", ok: " + response.isOk());
    }
}
