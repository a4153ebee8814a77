package com.ralrolor.mobihelp.e.b;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, bounded to an eighth of the heap (sizes in KB).
 */
public class BitmapCache extends LruCache<String, Bitmap>
{
  public BitmapCache()
  {
    super((int)(Runtime.getRuntime().maxMemory() / 1024L / 8L));
  }

  @Override
  protected int sizeOf(String key, Bitmap bitmap)
  {
    return bitmap.getByteCount() / 1024;
  }
}
