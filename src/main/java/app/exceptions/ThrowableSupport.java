/*
 * Looks up Throwable.addSuppressed and getSuppressed by reflection, once, in the static
 * initializer of MethodCache, which runs on first access to its fields. addSuppressed invokes the
 * cached method when one was found and otherwise does nothing. Any failure from invoke, including
 * InvocationTargetException, leaves through rethrow unchanged. createRandom returns a new
 * FallbackThreadLocalRandom on each call.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class ThrowableSupport {

   public void addSuppressed(Throwable cause, Throwable exception) {
      try {
         Method addSuppressedMethod = MethodCache.addSuppressedMethod;
         if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(cause, exception);
         }
      } catch (Throwable t) {
         // Writing throw before the call tells the compiler the method ends here, though rethrow
         // itself always throws.
         throw rethrow(t);
      }
   }

   public Random createRandom() {
      return new FallbackThreadLocalRandom();
   }

   // Rethrows any throwable, checked or not, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
      // throwable passes through without a throws clause.
      throw (T) thrown;
   }

   private static final class MethodCache {
      public static final MethodCache INSTANCE = new MethodCache();
      public static final Method addSuppressedMethod;
      public static final Method getSuppressedMethod;

      static {
         Method[] methods = Throwable.class.getMethods();
         int i = 0;
         int length = methods.length;
         Method found;
         // Takes the first public method named addSuppressed whose single parameter is Throwable;
         // singleOrNull returns null for zero or more parameters, so such overloads are skipped.
         // No match leaves the field null.
         while (true) {
            if (i >= length) {
               found = null;
               break;
            } else {
               Method element = methods[i];
               if (element.getName().equals("addSuppressed")) {
                  Class[] parameterTypes = element.getParameterTypes();
                  if (ArraysKt.singleOrNull(parameterTypes) == Throwable.class) {
                     found = element;
                     break;
                  }
               }

               i++;
            }
         }
         addSuppressedMethod = found;

         found = null;
         // getSuppressed is matched by name only, since it takes no parameters.
         for (Method element : methods) {
            if (element.getName().equals("getSuppressed")) {
               found = element;
               break;
            }
         }
         getSuppressedMethod = found;
      }
   }
}
