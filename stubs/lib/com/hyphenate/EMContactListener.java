// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host). The
// app keeps its friends on its own server, so the stand-in sends no contact event to it.
package com.hyphenate;

public interface EMContactListener {
}
