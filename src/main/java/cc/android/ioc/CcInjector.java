/*
 * Fills annotated View fields of an Activity from its current content and wires named click
 * methods by reflection. inject walks from the concrete class up to, but not including, Activity.
 * Each field whose view is found gets that view, and a non-empty click name is resolved once to a
 * method taking a View. The call must come after the content view exists, since lookup uses
 * findViewById.
 */
package cc.android.ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按 {@link CcIocView} 注解为 Activity 的字段注入控件并绑定点击方法
 */
public class CcInjector {

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				CcIocView ioc = field.getAnnotation(CcIocView.class);
				if (ioc == null) {
					continue;
				}
				View view = activity.findViewById(ioc.id());
				// An id missing from the layout is skipped silently: the field keeps its value and
				// no click is bound.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (!ioc.click().equals("")) {
					bindClick(activity, view, ioc.click());
				}
			}
		}
	}

	private static void bindClick(final Activity activity, View view, String name) {
		// The method is resolved now, not at click time, so a missing method throws
		// IllegalArgumentException during injection.
		final Method method = findMethod(activity.getClass(), name);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(activity, v);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static Method findMethod(Class<?> c, String name) {
		// The search starts at the concrete class and climbs to Object, so a method declared in
		// any superclass is found, and the first match wins.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// 在父类中继续查找
			}
		}
		throw new IllegalArgumentException("no click method " + name);
	}
}
