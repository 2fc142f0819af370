/*
 * Marks a method as the checked-change handler for each view id name in value; FragmentKnife
 * forwards the arguments unchanged, so the method must take (CompoundButton, boolean).
 */
package com.cs.csgamesdk.util.annotations;

import android.widget.CompoundButton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 选中状态改变事件，value 为控件 id 名
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@ClickType(listenerType = CompoundButton.OnCheckedChangeListener.class, listenerSetter = "setOnCheckedChangeListener")
public @interface CheckedChange {
    String[] value();
}
