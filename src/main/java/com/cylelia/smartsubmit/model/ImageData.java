package com.cylelia.smartsubmit.model;

import java.io.Serializable;

/**
 * A photo of a sample (FeedSample.picList).
 */
public class ImageData implements Serializable {
}
