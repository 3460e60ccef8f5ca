// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

/** Data channels are not opened by the app; the type only appears in the observer. */
public class DataChannel {
}
