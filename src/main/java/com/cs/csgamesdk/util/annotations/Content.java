/*
 * Names the layout resource a class inflates; FragmentKnife resolves it by name with the layout
 * resource type.
 */
package com.cs.csgamesdk.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局名，由 ActvityKnife / DialogKnife / FragmentKnife 读取并 setContentView
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Content {
    String value();
}
