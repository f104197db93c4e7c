/*
 * Memberless marker annotation for methods, retained at runtime so reflection can detect it.
 */
package cn.m4399.analy.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AnalyOnClick {
}
