/*
 * Unchecked exception with the standard constructors, plus one that appends a Parcel's current
 * data position and size to the message.
 */
package unnamed;

import android.os.Parcel;

/** Unchecked exception whose message may describe a {@link Parcel}'s position and size. */
public class ParcelException extends RuntimeException {

  public ParcelException() {}

  public ParcelException(String message) {
    super(message);
  }

  public ParcelException(String message, Parcel parcel) {
    super(describe(message, parcel));
  }

  public ParcelException(String message, Throwable cause) {
    super(message, cause);
  }

  public ParcelException(Throwable cause) {
    super(cause);
  }

  /**
   * Builds text such as "bad header Parcel: pos=8 size=64". The builder is presized from the 13-
   * and 6-character literals plus the digit counts, so it never has to grow.
   */
  private static String describe(String message, Parcel parcel) {
    // A null parcel or message throws here, before any text is built.
    final int position = parcel.dataPosition();
    final int size = parcel.dataSize();
    StringBuilder messageBuilder =
        new StringBuilder(message.length() + 13 + length(position) + 6 + length(size));
    messageBuilder.append(message);
    messageBuilder.append(" Parcel: pos=");
    messageBuilder.append(position);
    messageBuilder.append(" size=");
    messageBuilder.append(size);
    return messageBuilder.toString();
  }

  /**
   * Counts the characters of the decimal form, including the minus sign of a negative value.
   */
  private static int length(int i) {
    return String.valueOf(i).length();
  }
}
