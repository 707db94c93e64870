// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host). The
// stand-in has no groups, so no group event is ever sent to it.
package com.hyphenate;

public interface EMGroupChangeListener {
}
