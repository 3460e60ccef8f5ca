package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

public abstract class ArrayHelpers extends ArrayUtilsBase {
   public static void copyBytesInto(int destinationOffset, int startIndex, int end, byte[] from, byte[] destination) {
      from.getClass();
      destination.getClass();
      System.arraycopy(from, startIndex, destination, destinationOffset, end - startIndex);
   }

   public static void copyIntsInto(int destinationOffset, int startIndex, int end, int[] from, int[] destination) {
      from.getClass();
      destination.getClass();
      System.arraycopy(from, startIndex, destination, destinationOffset, end - startIndex);
   }

   public static void copyObjectsInto(Object[] from, Object[] destination, int destinationOffset, int fromIndex, int toIndex) {
      from.getClass();
      destination.getClass();
      System.arraycopy(from, fromIndex, destination, destinationOffset, toIndex - fromIndex);
   }

   // Bits 4 and 8 of flags select the default start index and end index.
   public static void copyObjectsIntoDefaults(Object[] from, Object[] destination, int startIndex, int endIndex, int flags) {
      if((flags & 4) != 0) {
         startIndex = 0;
      }

      if((flags & 8) != 0) {
         endIndex = from.length;
      }

      copyObjectsInto(from, destination, 0, startIndex, endIndex);
   }

   public static byte[] copyOfRangeBytes(byte[] elements, int fromIndex, int toIndex) {
      elements.getClass();
      ArrayUtilsBase.checkBounds(toIndex, elements.length);
      byte[] copy = Arrays.copyOfRange(elements, fromIndex, toIndex);
      copy.getClass();
      return copy;
   }

   public static Object[] copyOfRangeObjects(Object[] elements, int fromIndex, int toIndex) {
      elements.getClass();
      ArrayUtilsBase.checkBounds(toIndex, elements.length);
      Object[] copy = Arrays.copyOfRange(elements, fromIndex, toIndex);
      copy.getClass();
      return copy;
   }

   public static void fillWithNulls(Object[] from, int fromIndex, int toIndex) {
      from.getClass();
      Arrays.fill(from, fromIndex, toIndex, (Object) null);
   }

   public static ArrayList filterNotNull(Object[] from) {
      ArrayList list = new ArrayList();
      int len = from.length;

      for(int i = 0; i < len; i++) {
         Object element = from[i];
         if(element != null) {
            list.add(element);
         }
      }

      return list;
   }

   public static Object getOrNull(Object[] elements, int index) {
      elements.getClass();
      if(index >= 0) {
         int length = elements.length;
         if (index < length) {
            return elements[index];
         }
      }

      return null;
   }

   public static char single(char[] elements) {
      switch(elements.length) {
      case 0:
         throw new NoSuchElementException("Array is empty.");
      case 1:
         return elements[0];
      default:
         Errors.throwIllegalArgument("Array has more than one element.");
         return '\u0000';
      }
   }
}
