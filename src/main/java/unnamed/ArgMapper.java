/*
 * Maps one argument to a value in one of two ways, chosen by kind. Kind 0 turns a File into a
 * Counter built from its canonical absolute path. Any other kind formats a map entry whose key is
 * an EntryKey as an indented "name = value" line. The shared instances fileMapper and entryMapper
 * cover the two kinds, each with arity 1, and any exception, checked or not, is rethrown unchanged
 * through sneakyThrow.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public final class ArgMapper extends BaseTransformer implements Mapper {
    public static final ArgMapper fileMapper = new ArgMapper(1, 0);
    public static final ArgMapper entryMapper = new ArgMapper(1, 1);
    /**
     * 0 selects the File branch; every other value selects the entry branch.
     */
    public final int kind;

    public ArgMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        try {

            switch (kind) {
                case 0:
                    File file = (File) input;
                    file.getClass();
                    // getCanonicalFile can throw IOException, which reaches the caller undeclared
                    // through the catch below.
                    String absolutePath = file.getCanonicalFile().getAbsolutePath();
                    absolutePath.getClass();
                    return new Counter(absolutePath);
                default:
                    Map.Entry entry = (Map.Entry) input;
                    entry.getClass();
                    Object value = entry.getValue();
                    String text;

                    // Handle byte array
                    if (value instanceof byte[]) {
                        // Byte arrays are spelled out element by element, e.g. {1, -2} becomes
                        // "[1, -2]", because String.valueOf on an array would not show its
                        // contents.
                        byte[] byteArray = (byte[]) value;
                        StringBuilder sb = new StringBuilder();
                        sb.append((CharSequence) "[");
                        int index = 0;
                        for (byte b : byteArray) {
                            if (index++ > 0) {
                                sb.append((CharSequence) ", ");
                            }
                            sb.append((CharSequence) String.valueOf(b));
                        }
                        sb.append((CharSequence) "]");
                        text = sb.toString();
                    } else {
                        text = String.valueOf(entry.getValue());
                    }

                    EntryKey key = (EntryKey) entry.getKey();
                    // Two leading spaces indent each line, e.g. key name "size" with value 3 gives
                    // "  size = 3".
                    return "  " + key.name + " = " + text;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
