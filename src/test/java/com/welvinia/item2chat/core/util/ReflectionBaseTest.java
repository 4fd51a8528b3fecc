/*
 * Tests ReflectionBase on a small hierarchy: Child extends Base, which declares private and static
 * members, and takes a default method from Named. One test checks that members declared only in
 * the superclass or the interface are found and invoked. The other checks that each look-up
 * returns null rather than throwing when nothing matches.
 */
package com.welvinia.item2chat.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ReflectionBaseTest {

    static class Base {
        private static String label = "base";
        private int count = 2;

        private int times(int factor) {
            return count * factor;
        }

        static String join(String a, Integer b) {
            return a + b;
        }
    }

    interface Named {
        default String name() {
            return "named";
        }
    }

    static class Child extends Base implements Named {
        private Child(int count) {
            ((Base) this).count = count;
        }

        public Child() {
        }
    }

    @Test
    void findsMembersInSuperclassesAndInvokesThem() throws Exception {
        Child child = new Child();
        // count is declared in Base, so findField has to climb from Child to find it, and its
        // initializer gives 2.
        assertEquals(2, ReflectionBase.findField(Child.class, "count", true).get(child));
        // The static label is read with a null target.
        assertEquals("base", ReflectionBase.findField(null, Child.class, "label", true));
        // times is private in Base, and invoking it with 3 gives 2 * 3 = 6.
        assertEquals(6, ReflectionBase.findMethod(Child.class, "times", new Class[]{int.class}).invoke(child, 3));
        assertEquals(5, ((Base) ReflectionBase.findConstructor(Child.class, new Class[]{int.class}).newInstance(5)).count);
        // times is not public, so the search falls through to the declared methods. The int
        // parameter wraps to Integer, which accepts 4, giving 2 * 4 = 8.
        assertEquals(8, ReflectionBase.invoke(child, "times", new Object[]{4}));
        // The default method name() is found among the public methods inherited from Named.
        assertEquals("named", ReflectionBase.invoke(child, "name", new Object[0]));
        // The package-private static join accepts "a" and a boxed 1, which gives "a1".
        assertEquals("a1", ReflectionBase.invokeMethod(Base.class, "join", new Object[]{"a", 1}));
        assertEquals(Child.class, ReflectionBase.loadClass(Child.class.getName()));
    }

    @Test
    void givesNullForWhatIsMissing() throws Exception {
        assertNull(ReflectionBase.loadClass("no.such.Type"));
        assertNull(ReflectionBase.findField(Child.class, "missing", true));
        assertNull(ReflectionBase.findField(null, Child.class, "missing", true));
        assertNull(ReflectionBase.findMethod(Child.class, "times", new Class[0]));
        // getMethod sees public methods only, so the private times is missing.
        assertNull(ReflectionBase.getMethod(Child.class, "times", new Class[]{int.class}));
        assertNull(ReflectionBase.findConstructor(Child.class, new Class[]{String.class}));
        // "4" is a String, not an Integer, so no method matches and the call returns null instead
        // of throwing.
        assertNull(ReflectionBase.invoke(new Child(), "times", new Object[]{"4"}));
        // One argument cannot match join's two parameters.
        assertNull(ReflectionBase.invokeMethod(Base.class, "join", new Object[]{"a"}));
    }
}
