// Stand-in for xUtils 2.x (no registry serves it): how a loaded bitmap is shown.
package com.lidroid.xutils.bitmap;

/**
 * Holds no settings here; the xUtils class carries loading and failure images.
 */
public class BitmapDisplayConfig {
}
