/*
 * Wires an Activity subclass to its layout, views and event handlers by reflection in one call to
 * inject. The class-level Content annotation picks the layout. Each ViewField field then receives
 * the view looked up by its id name. For each method annotation whose type is marked with
 * ClickType, the method is wrapped in a dynamic proxy of the listener interface, and that proxy is
 * set on every named view through the setter given in ClickType. The steps must run in this order
 * because findViewById only sees views after setContentView, and the shared sProxyMethods list
 * decides which callbacks reach the annotated methods.
 */
package com.cs.csgamesdk.util.annotations;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class ActvityKnife {
    /**
     * Callback names the proxies forward; a call with any other method name on a proxy is logged
     * and answered with null.
     */
    private static final ArrayList<String> sProxyMethods;

    static {
        sProxyMethods = new ArrayList<>();
        sProxyMethods.add("onClick");
        sProxyMethods.add("onLongClick");
        sProxyMethods.add("onCheckedChanged");
    }

    public static void inject(final Activity activity) {
        Class<?> clz = activity.getClass();
        // Without Content nothing is injected at all, not even fields or handlers.
        if (!clz.isAnnotationPresent(Content.class)) return;
        Content annoContent = clz.getAnnotation(Content.class);
        activity.setContentView(ResourceUtil.getLayoutId(activity.getApplicationContext(), annoContent.value()));
        // getDeclaredFields covers only this exact class, so annotated fields inherited from a
        // superclass stay unset.
        Field[] declaredFields = clz.getDeclaredFields();
        for (Field field : declaredFields) {
            if (!field.isAnnotationPresent(ViewField.class)) continue;
            ViewField annoView = field.getAnnotation(ViewField.class);
            // Lets private fields be written.
            field.setAccessible(true);
            View view = activity.findViewById(ResourceUtil.getId(activity.getApplicationContext(), annoView.value()));
            try {
                field.set(activity, view);
            } catch (Exception e) {
                // A failure on one field is printed and the loop moves on to the next field.
                e.printStackTrace();
            }
        }
        Method[] declaredMethods = clz.getDeclaredMethods();
        for (final Method declaredMethod : declaredMethods) {
            Annotation[] annoArray = declaredMethod.getDeclaredAnnotations();
            if (annoArray.length < 1) continue;
            for (Annotation anno : annoArray) {
                Class<? extends Annotation> clazz = anno.annotationType();
                // Only annotations whose own type carries ClickType count as event bindings, so
                // new event annotations need no change here.
                if (!clazz.isAnnotationPresent(ClickType.class)) continue;
                ClickType annoClick = clazz.getAnnotation(ClickType.class);
                Class<?> listenerType = annoClick.listenerType();
                String listenerSetter = annoClick.listenerSetter();
                declaredMethod.setAccessible(true);
                try {
                    // The element is read reflectively because the annotation type is not known at
                    // compile time; it must return String[], or the cast fails and the catch below
                    // skips this annotation.
                    Method valueMethod = clazz.getDeclaredMethod("value");
                    String[] methodParams = (String[]) valueMethod.invoke(anno);
                    // Each id name gets its own proxy, so value {"a","b"} binds the same method to
                    // two views.
                    for (String methodParam : methodParams) {
                        View view = activity.findViewById(ResourceUtil.getId(activity.getApplicationContext(), methodParam));
                        ClassLoader loader = Thread.currentThread().getContextClassLoader();
                        // Listener proxy that forwards supported callbacks to the annotated method
                        Object proxy = Proxy.newProxyInstance(loader, new Class<?>[]{listenerType}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (!sProxyMethods.contains(method.getName())) {
                                    Log.e("4366",
                                            "not this method " + method.getName());
                                    return null;
                                }
                                // args are passed unchanged, so the annotated method's parameters
                                // must match the callback's, e.g. one View for onClick.
                                return declaredMethod.invoke(activity, args);
                            }
                        });

                        // getMethod finds a public setter, inherited ones included, whose single
                        // parameter type is exactly listenerType.
                        Method setListener = view.getClass().getMethod(listenerSetter, listenerType);
                        setListener.setAccessible(true);
                        setListener.invoke(view, proxy);
                    }
                } catch (Exception e) {
                    // Any exception ends the remaining id names of this annotation only; other
                    // annotations and methods still bind.
                    e.printStackTrace();
                }
            }
        }
    }
}
