/*
 * Creates objects by reflection; a failure is rethrown as IllegalStateException with its cause.
 */
package com.dravanix.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.util.ClassUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ReflectionUtil {

  /**
   * The class is loaded through this class's loader. It needs a public no-argument constructor,
   * because empty argument arrays are passed on.
   */
  public static Object newInstance(String className) {
    try {
      return newInstanceWithType(ClassUtils.forName(className, ReflectionUtil.class.getClassLoader()),
          new Object[0], new Class<?>[0]);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Class '" + className + "' not found!", e);
    }
  }

  public static Object newInstanceWithType(Class<?> type, Object[] args, Class<?>[] argTypes) {
    try {
      // getConstructor finds only public constructors whose parameter types equal argTypes
      // exactly. An exception thrown by the constructor arrives wrapped in
      // InvocationTargetException, which is also a ReflectiveOperationException, so it is rethrown
      // here too.
      return type.getConstructor(argTypes).newInstance(args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create an instance of '" + type + "'!", e);
    }
  }
}
