/*
 * Injects a Fragment by reflection: it reads the @Content layout name, inflates that layout, fills
 * each @ViewField field with the matching view, and connects each method whose annotation carries
 * @ClickType to that listener on every named view. inject needs the inflater and container, so it
 * belongs in onCreateView, after which the fragment returns mContentView(). Only the class's own
 * declared fields and methods are scanned, not inherited ones.
 */
package com.cs.csgamesdk.util.annotations;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class FragmentKnife {
    /**
     * Callback names forwarded to annotated methods; any other call on a proxy is logged and
     * answered with null.
     */
    private static final ArrayList<String> sProxyMethods;
    // 最近一次 inject 加载的布局，供 onCreateView 返回
    private static View sContentView;

    static {
        sProxyMethods = new ArrayList<>();
        sProxyMethods.add("onClick");
        sProxyMethods.add("onLongClick");
        sProxyMethods.add("onCheckedChanged");
    }

    /**
     * Returns the view from the latest inject of any fragment, so read it right after inject,
     * before another fragment injects.
     */
    public static View mContentView() {
        return sContentView;
    }

    public static void inject(final Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Class<?> clz = fragment.getClass();
        // Without @Content nothing is inflated, and mContentView() keeps returning the previously
        // injected view.
        if (!clz.isAnnotationPresent(Content.class)) return;
        Content annoContent = clz.getAnnotation(Content.class);
        // attachToRoot is false because the fragment's returned view is attached to the container
        // by the fragment manager.
        final View contentView = inflater.inflate(ResourceUtil.getLayoutId(inflater.getContext(), annoContent.value()), container, false);
        sContentView = contentView;
        Field[] declaredFields = clz.getDeclaredFields();
        for (Field field : declaredFields) {
            if (!field.isAnnotationPresent(ViewField.class)) continue;
            ViewField annoView = field.getAnnotation(ViewField.class);
            field.setAccessible(true);
            // An unknown id name resolves to 0, findViewById then gives null, and the field is set
            // to null.
            View view = contentView.findViewById(ResourceUtil.getId(inflater.getContext(), annoView.value()));
            try {
                field.set(fragment, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Method[] declaredMethods = clz.getDeclaredMethods();
        for (final Method declaredMethod : declaredMethods) {
            Annotation[] annoArray = declaredMethod.getDeclaredAnnotations();
            if (annoArray.length < 1) continue;
            for (Annotation anno : annoArray) {
                Class<? extends Annotation> clazz = anno.annotationType();
                // Only annotations whose own type carries @ClickType count, such as @Click and
                // @CheckedChange; others are skipped.
                if (!clazz.isAnnotationPresent(ClickType.class)) continue;
                ClickType annoClick = clazz.getAnnotation(ClickType.class);
                Class<?> listenerType = annoClick.listenerType();
                String listenerSetter = annoClick.listenerSetter();
                declaredMethod.setAccessible(true);
                try {
                    // Each event annotation is expected to declare String[] value(); it is read
                    // reflectively because the annotation type varies.
                    Method valueMethod = clazz.getDeclaredMethod("value");
                    String[] methodParams = (String[]) valueMethod.invoke(anno);
                    for (String methodParam : methodParams) {
                        View view = contentView.findViewById(ResourceUtil.getId(inflater.getContext(), methodParam));
                        ClassLoader loader = Thread.currentThread().getContextClassLoader();
                        // 监听器代理，把支持的回调转给带注解的方法
                        Object proxy = Proxy.newProxyInstance(loader, new Class<?>[]{listenerType}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (!sProxyMethods.contains(method.getName())) {
                                    Log.e("4366",
                                            "not this method " + method.getName());
                                    return null;
                                }
                                // Listener arguments are passed unchanged, so the annotated
                                // method's parameters must match the callback's, for onClick a
                                // single View.
                                return declaredMethod.invoke(fragment, args);
                            }
                        });

                        // The setter is looked up with the exact listener interface as its
                        // parameter type, for example setOnClickListener(View.OnClickListener).
                        Method setListener = view.getClass().getMethod(listenerSetter, listenerType);
                        setListener.setAccessible(true);
                        setListener.invoke(view, proxy);
                    }
                } catch (Exception e) {
                    // An exception stops wiring the remaining ids of this annotation, while other
                    // annotations and methods are still processed.
                    e.printStackTrace();
                }
            }
        }
    }
}
