/*
 * Runtime annotation whose key picks a handler's priority override.
 */
package com.welvinia.item2chat.event.registry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ListenerKey {
    String key() default "";
}
