package unnamed;

import okio.Timeout;

/** How long an operation may take, and its deadline (okio's Timeout). */
public class TimeoutControl extends Timeout {
}
