package unnamed;

import com.bumptech.glide.Priority;

/**
 * Fetches one piece of data for a load, under the shortened member names its callers use: a the
 * data class, b cleanup, c load, f where the data comes from (1 local).
 */
public interface qi {
    Class a();

    void b();

    void c(Priority priority, pi callback);

    void cancel();

    int f();
}
