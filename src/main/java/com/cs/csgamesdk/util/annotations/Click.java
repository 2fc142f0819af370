/*
 * Marks a method as the click handler for each view id name in value; the method must take a
 * single View, matching onClick.
 */
package com.cs.csgamesdk.util.annotations;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件，value 为控件 id 名
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@ClickType(listenerType = View.OnClickListener.class, listenerSetter = "setOnClickListener")
public @interface Click {
    String[] value();
}
