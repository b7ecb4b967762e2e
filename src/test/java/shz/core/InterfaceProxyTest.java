/*
 * Checks dynamic proxies built from an interface and a handler that receives the called method and
 * its arguments. The handler's return value becomes the method's result. toString is expected to
 * answer "Proxy:" followed by the identity AccessibleCacheHelp gives for the interface.
 */
package shz.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class InterfaceProxyTest {

    interface Calc {
        int add(int a, int b);

        Object any();

        String name();
    }

    @Test
    void proxiesAnInterface() {
        Calc calc = InterfaceProxy.getProxy(Calc.class, p -> {
            switch (p.method.getName()) {
                case "add":
                    return (int) p.args[0] + (int) p.args[1];
                case "any":
                    return 42;
                default:
                    return null;
            }
        });
        assertEquals(5, calc.add(2, 3));
        assertEquals(42, calc.any());
        assertNull(calc.name());
        assertEquals("Proxy:" + AccessibleCacheHelp.identify(Calc.class), calc.toString());

        Supplier<Integer> supplier = InterfaceProxy.getProxy(Supplier.class, p -> 42);
        assertEquals(42, supplier.get());
    }

    @Test
    void nullForPrimitiveAndWrongTypeAreRefused() {
        Calc nulls = InterfaceProxy.getProxy(Calc.class, p -> null);
        // A null or a String returned for the int result of add has to fail with PRException
        // instead of reaching the caller.
        assertThrows(PRException.class, () -> nulls.add(1, 2));
        Calc strings = InterfaceProxy.getProxy(Calc.class, p -> "s");
        assertThrows(PRException.class, () -> strings.add(1, 2));
    }

    @Test
    void proxiesJdkInterface() {
        AtomicBoolean ran = new AtomicBoolean();
        // For the void run method, the handler's null result is accepted.
        Runnable runnable = InterfaceProxy.getProxy(Runnable.class, p -> {
            ran.set(true);
            return null;
        });
        runnable.run();
        assertTrue(ran.get());
    }
}
