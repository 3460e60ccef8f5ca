/*
 * Wraps an android LocaleList in a holder. It provides a shared empty instance and a factory that
 * parses comma-separated language tags. Equality compares holders, while hashCode and toString use
 * the holder's list.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper {
   public static final LocaleListWrapper EMPTY = new LocaleListWrapper(new LocaleListHolder(new LocaleList(new Locale[0])));
   public final LocaleListHolder impl;

   public LocaleListWrapper(LocaleListHolder impl) {
      this.impl = impl;
   }

   public static LocaleListWrapper forLanguageTags(String languageTags) {
      // Null or empty input returns the shared EMPTY instance instead of a new object.
      if (languageTags != null && !languageTags.isEmpty()) {
         // Limit -1 keeps empty entries, so the number of locales is always the number of commas
         // plus one.
         String[] tagArray = languageTags.split(",", -1);
         Locale[] locales = new Locale[tagArray.length];

         for (int i = 0; i < locales.length; i++) {
            locales[i] = Locale.forLanguageTag(tagArray[i]);
         }

         return new LocaleListWrapper(new LocaleListHolder(new LocaleList(locales)));
      } else {
         return EMPTY;
      }
   }

   @Override
   public final boolean equals(Object o) {
      boolean result = true;
      if (!(o instanceof LocaleListWrapper)) {
         result = false;
      } else {
         LocaleListHolder localeListHolder = ((LocaleListWrapper) o).impl;
         if (!impl.equals(localeListHolder)) {
            result = false;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.impl.list.hashCode();
   }

   @Override
   public final String toString() {
      return this.impl.list.toString();
   }
}
