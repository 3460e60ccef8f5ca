package unnamed;

import com.bumptech.glide.load.data.DataRewinder;

/** Rewinds loaded data so it can be read again. */
public interface ServiceHandle extends DataRewinder<Object> {
}
