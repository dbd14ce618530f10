package com.velbelor.unibetkit.util.shake;

/**
 * Shake detector. Only declared: BaseActivity keeps a field of this type and never sets it.
 */
public class ShakeDetector {
}
